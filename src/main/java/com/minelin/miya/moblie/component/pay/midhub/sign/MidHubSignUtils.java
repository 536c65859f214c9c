/*
 * Signs objects and verifies their signatures with MiyaSignature's rsa256 routines, using UTF-8.
 * Both methods first flatten the object to a string map with MidHubMapUtils.getProperty and build
 * the content from that map, so signer and verifier must see the same fields.
 */
package com.minelin.miya.moblie.component.pay.midhub.sign;

import com.miya.erpmofa.common.lang.sign.MiyaSignature;

import java.util.Map;

/**
 * Midhub签名工具类
 *
 */
public class MidHubSignUtils {
    private static final String SIGN = "sign";

    /**
     * 签名校验
     */
    public static Boolean checkSign(Object object, String publicKey) {
        String content = null;
        Boolean result;
        try {

            Map<String, String> data = MidHubMapUtils.getProperty(object);

            // The expected signature is read from the object's own "sign" property.
            String sign = data.get(SIGN);

            content = MiyaSignature.getSignContent(data);

            result = MiyaSignature.rsa256CheckContent(content, sign, publicKey, "UTF-8");

        } catch (Exception e) {
            // Any exception from mapping, content building or verification yields false instead of
            // propagating.
            result = Boolean.FALSE;
        }
        if (!result) {

        }
        return result;
    }

    /**
     * 生成签名
     */
    public static String genSign(Object object, String privateKey) {
        try {
            Map<String, String> data = MidHubMapUtils.getProperty(object);
            String content = MiyaSignature.getSignContent(data);
            return MiyaSignature.rsa256Sign(content, privateKey, "UTF-8");
        } catch (Exception e) {
            // Callers get null, not an exception, when signing fails.
            return null;
        }
    }
}
