/*
 * Computes the platform request signature from a string map and a key, and it is the one signing
 * routine shown for the platform requests.
 */
package com.minelin.miya.moblie.component.pay.core.utils;

import java.util.Map;
import java.util.TreeMap;

/**
 * 平台请求签名工具类
 */
public class MiYaPayUtils {

    /**
     * 按键名升序拼接非空的 &amp;name=value，末尾加 &amp;key=签名密钥，取 MD5 后转大写
     */
    public static String getSign(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy sorts keys by case-sensitive string order, so upper-case keys come
        // before lower-case ones, and a null key throws NullPointerException.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (CheckUtils.isEmpty(entry.getKey()) || CheckUtils.isEmpty(entry.getValue())) {
                continue;
            }
            sb.append("&").append(entry.getKey()).append("=").append(entry.getValue());
        }
        // Example: {b=2, a=1, c=""} with key k builds "&a=1&b=2&key=k", keeping the leading "&",
        // and its upper-case MD5 is returned.
        sb.append("&").append("key").append("=").append(key);
        return MD5Util.MD5(sb.toString()).toUpperCase();
    }
}
