package com.fr.decision.authority.util;

import com.fr.stable.StringUtils;
import com.fr.third.javax.persistence.EmbeddedId;
import com.fr.third.javax.persistence.Id;

import java.beans.Introspector;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 实体类的反射工具
 */
public class EntityHelper {

    /**
     * 实体类(含父类)中第一个主键属性的名字, 先找字段再找getter, 没有主键时返回空字符串
     *
     * @param entityClass 实体类
     * @return 主键属性名
     */
    public static String getFirstIdFieldName(Class entityClass) {
        for (Class cls = entityClass; cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                if (field.isAnnotationPresent(Id.class) || field.isAnnotationPresent(EmbeddedId.class)) {
                    return field.getName();
                }
            }
            for (Method method : cls.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Id.class) || method.isAnnotationPresent(EmbeddedId.class)) {
                    String name = method.getName();
                    if (name.startsWith("get") && name.length() > 3) {
                        return Introspector.decapitalize(name.substring(3));
                    }
                    if (name.startsWith("is") && name.length() > 2) {
                        return Introspector.decapitalize(name.substring(2));
                    }
                }
            }
        }
        return StringUtils.EMPTY;
    }
}
