/*
 * Contract for building a signature string from a parameter map, with a shared RSA2 key constant
 * and sign type.
 */
package com.minelin.miya.moblie.component.pay.midhub.sign;

import java.util.Map;

public interface SignGenerater {
    //RSA2秘钥
    String MIDHUB_PRIVATE_RSA2_KEY ="YOUR_MIDHUB_PRIVATE_RSA2_KEY";

    String MIDHUB_SIGN_TYPE = "RSA2";

    /**
     * 生成签名
     */
    String generateSign(Map<String, String> params);

}
