/*
 * Turns a bean into a map from field name to String.valueOf(value) by reflection; a null bean
 * gives an empty map, and static or synthetic fields are skipped.
 */
package com.minelin.miya.moblie.component.pay.core.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * 实体转 Map：取对象自身声明的非空字段，键为字段名
 */
public class BeanToMapConvertUtils {

    public static Map<String, String> BeanToMap(Object bean) {
        Map<String, String> map = new HashMap<>();
        if (bean == null) {
            return map;
        }
        // getDeclaredFields covers only the bean's own class, so inherited fields are left out,
        // unlike MidHubMapUtils, which walks up the superclasses.
        for (Field field : bean.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            field.setAccessible(true);
            try {
                Object value = field.get(bean);
                // Null fields are left out, so the key is absent rather than mapped to "null".
                if (value != null) {
                    map.put(field.getName(), String.valueOf(value));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }
}
