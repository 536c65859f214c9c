/*
 * Flattens a request bean into the string map that a hub signature is built from. Fields of the
 * class and all its superclasses up to Object are included, except static, synthetic and null
 * fields. A reflection failure surfaces as IllegalAccessException.
 */
package com.minelin.miya.moblie.component.pay.midhub.sign;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * 对象转签名用的 Map：取对象及其父类的非空字段，字符串、数字和布尔值直接取值，其余转成 JSON
 */
public class MidHubMapUtils {

    public static Map<String, String> getProperty(Object object) throws IllegalAccessException {
        Map<String, String> map = new HashMap<>();
        // The subclass is read first, so if a superclass declares a field with the same name, its
        // value is put later and wins.
        for (Class<?> clazz = object.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(object);
                if (value == null) {
                    continue;
                }
                // Example: the int totalFee 100 is boxed to an Integer and stored as "100", and
                // Boolean true is stored as "true".
                if (value instanceof String || value instanceof Number || value instanceof Boolean) {
                    map.put(field.getName(), String.valueOf(value));
                } else {
                    // Lists and nested beans, such as goodsDetail, become fastjson JSON strings,
                    // so the signature depends on fastjson's output for them.
                    map.put(field.getName(), JSON.toJSONString(value));
                }
            }
        }
        return map;
    }
}
