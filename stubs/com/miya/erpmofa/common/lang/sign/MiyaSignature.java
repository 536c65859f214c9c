/*
 * Replacement (stand-in) for the maker's signing library, which no registry serves. It is written
 * from MidHubSignUtils' calls only: the sign content of a map, and SHA256withRSA signing and
 * checking with base64 keys (PKCS#8 private, X.509 public) through java.security.
 */
package com.miya.erpmofa.common.lang.sign;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

public class MiyaSignature {

    private static final String ALGORITHM = "SHA256withRSA";

    /**
     * The map's pairs sorted by name as name=value joined by &amp;, empty values and "sign" left out.
     */
    public static String getSignContent(Map<String, String> params) {
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            String value = entry.getValue();
            if ("sign".equals(entry.getKey()) || value == null || value.isEmpty()) {
                continue;
            }
            content.append(content.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(value);
        }
        return content.toString();
    }

    public static String rsa256Sign(String content, String privateKey, String charset) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey)));
        Signature signature = Signature.getInstance(ALGORITHM);
        signature.initSign(key);
        signature.update(content.getBytes(charset));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    public static boolean rsa256CheckContent(String content, String sign, String publicKey, String charset)
            throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)));
        Signature signature = Signature.getInstance(ALGORITHM);
        signature.initVerify(key);
        signature.update(content.getBytes(charset));
        return signature.verify(Base64.getDecoder().decode(sign));
    }
}
