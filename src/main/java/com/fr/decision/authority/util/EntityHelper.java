package com.fr.decision.authority.util;

import com.fr.stable.StringUtils;
import com.fr.third.javax.persistence.Id;

import java.lang.reflect.Field;

/**
 * 实体类的反射工具
 */
public class EntityHelper {

    /**
     * 实体类(含父类)中第一个标了主键的字段名, 没有主键时返回空字符串
     *
     * @param entityClass 实体类
     * @return 主键属性名
     */
    public static String getFirstIdFieldName(Class entityClass) {
        for (Class cls = entityClass; cls != null; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                if (field.isAnnotationPresent(Id.class)) {
                    return field.getName();
                }
            }
        }
        return StringUtils.EMPTY;
    }
}
