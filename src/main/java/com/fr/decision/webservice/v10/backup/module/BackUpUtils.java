/*
 * Helpers for backup code. One rewrites a member of a field's JPA Column annotation at runtime,
 * and the other strips leading './' from a backup path.
 */
package com.fr.decision.webservice.v10.backup.module;

import com.fr.log.FineLoggerFactory;
import com.fr.third.javax.persistence.Column;

import java.lang.reflect.Field;
import java.lang.reflect.InaccessibleObjectException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Map;

public class BackUpUtils {

    private static final String BACKUP_PATH_ILLEGAL_BEGINNING = "./";

    public static void changeAnnotationValue(Class clazz, String fieldName, String annotationField, Object value) {
        Field field;
        Column column = null;
        try {
            field = clazz.getDeclaredField(fieldName);
            column = field.getAnnotation(Column.class);
            // The annotation instance is a proxy whose handler keeps member values in its
            // memberValues map, so putting into that map changes the value the annotation reports.
            // A missing field or denied access is logged and leaves the value as it was.
            InvocationHandler invocationHandler = Proxy.getInvocationHandler(column);
            Field declaredField = invocationHandler.getClass().getDeclaredField("memberValues");
            declaredField.setAccessible(true);
            Map map = (Map) declaredField.get(invocationHandler);
            map.put(annotationField, value);
        } catch (IllegalAccessException | NoSuchFieldException | InaccessibleObjectException e) {
            FineLoggerFactory.getLogger().warn("Could not change annotation member {} on field {}: {}", annotationField, fieldName, e.getMessage());
        }
    }

    public static String formatBackupPath(String path) {
        // 去掉备份路径开头的'./'
        while (path.startsWith(BACKUP_PATH_ILLEGAL_BEGINNING)) {
            path = path.substring(BACKUP_PATH_ILLEGAL_BEGINNING.length());
        }
        return path;
    }

}
