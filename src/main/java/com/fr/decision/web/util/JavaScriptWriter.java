package com.fr.decision.web.util;

import com.fr.third.fasterxml.jackson.core.JsonProcessingException;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 把 Java 类里的 public static final 常量写成 JavaScript 对象的属性，
 * public static 内部类写成同名的子对象
 */
public class JavaScriptWriter {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * @param classes 常量类
     * @param name    JavaScript 对象名
     * @param head    开头的脚本，一般负责声明对象
     * @return 生成的脚本
     */
    public static StringBuilder write(Class[] classes, String name, String head) throws JsonProcessingException, IllegalAccessException {
        StringBuilder sb = new StringBuilder(head);
        for (Class clazz : classes) {
            writeClass(sb, clazz, name);
        }
        return sb;
    }

    private static void writeClass(StringBuilder sb, Class<?> clazz, String name) throws JsonProcessingException, IllegalAccessException {
        for (Field field : clazz.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers) && Modifier.isFinal(modifiers)) {
                sb.append(name).append('.').append(field.getName()).append('=')
                        .append(MAPPER.writeValueAsString(field.get(null))).append(';');
            }
        }
        for (Class<?> inner : clazz.getDeclaredClasses()) {
            int modifiers = inner.getModifiers();
            if (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers)) {
                String innerName = name + "." + inner.getSimpleName();
                sb.append(innerName).append("={};");
                writeClass(sb, inner, innerName);
            }
        }
    }
}
