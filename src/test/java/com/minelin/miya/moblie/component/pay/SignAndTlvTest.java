/*
 * Checks two encodings of the payment library. The first test merges a platform request's fields
 * with its data's fields and checks the MD5 sign over them. The second builds the hex TLV message
 * of a jar request and checks its length prefix and its MAC. It then decodes that message with the
 * reply decoder and compares the field values.
 */
package com.minelin.miya.moblie.component.pay;

import com.minelin.miya.moblie.component.pay.core.utils.BeanToMapConvertUtils;
import com.minelin.miya.moblie.component.pay.core.utils.MiYaPayUtils;
import com.minelin.miya.moblie.component.pay.jar.bean.MiYaJarRequest;
import com.minelin.miya.moblie.component.pay.jar.bean.MiYaJarResponse;
import com.minelin.miya.moblie.component.pay.jar.utils.ConvertUtils;
import com.minelin.miya.moblie.component.pay.jar.utils.MacEcbUtils;
import com.minelin.miya.moblie.component.pay.platform.bean.MiYaPayRequest;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class SignAndTlvTest {

    @Test
    public void platformSignCoversSortedNonEmptyFieldsOfRequestAndData() {
        MiYaPayRequest.Request request = new MiYaPayRequest.Request();
        request.setA2("s1");
        request.setA3("m1");
        request.setA4("p1");
        request.setA5("c1");
        request.setA6("B");
        request.setA7("v1");
        request.setA10("tag");
        MiYaPayRequest.Data data = new MiYaPayRequest.Data();
        data.setB1("o1");
        // The empty B3 must not appear in the signed text, so this checks that empty values are
        // skipped.
        data.setB3("");
        data.setB4("100");
        Map<String, String> signMap = new HashMap<>();
        // Both beans go into one map, so a field name present in both would keep the data bean's
        // value.
        signMap.putAll(BeanToMapConvertUtils.BeanToMap(request));
        signMap.putAll(BeanToMapConvertUtils.BeanToMap(data));

        // MD5 of "&A10=tag&A2=s1&A3=m1&A4=p1&A5=c1&A6=B&A7=v1&B1=o1&B4=100&key=k123", worked out apart
        assertEquals("C6932830492066551F6ED26B828716E5", MiYaPayUtils.getSign(signMap, "k123"));
    }

    @Test
    public void tlvStringDecodesBackWithLengthAndMac() throws Exception {
        MiYaJarRequest request = new MiYaJarRequest();
        request.setTRCODE("1001");
        request.setOUT_TRADE_NO("NO123");
        request.setTOTAL_FEE("100");
        // The decoded subject at the end of this test is expected without the emoji, so its
        // surrogate pair is expected to be lost in encoding.
        request.setSUBJECT("测试\uD83D\uDE00商品");
        // Two hundred 'g' characters, made by replacing the zero chars of a new array. The value
        // is read back as F1 with length 200.
        request.setGoodsDetail(new String(new char[200]).replace('\0', 'g'));
        request.setF2("0123456789ABCDEF0123456789ABCDEF");
        String hex = request.getTlvString();

        // The 2-byte prefix counts every byte after itself. A message of 60 bytes (120 hex chars)
        // must carry 58.
        assertEquals(hex.length() / 2 - 2, Integer.parseInt(hex.substring(0, 4), 16));
        // Skips 24 hex chars (the 2 length bytes and the 10 header bytes) and drops the last 16
        // hex chars (the 8 MAC bytes). The MAC covers only the fields.
        String body = hex.substring(24, hex.length() - 16);
        assertEquals(MacEcbUtils.printHexString(MacEcbUtils.clacMac(ConvertUtils.hexStr2ByteArr(body))),
                hex.substring(hex.length() - 16));

        // The request has the layout the reply decoder reads: length, header, TLV fields, MAC.
        MiYaJarResponse response = new MiYaJarResponse();
        response.decodeTlvHexString(hex);
        assertEquals("1001", response.getTRCODE());
        assertEquals("NO123", response.getOUT_TRADE_NO());
        assertEquals("100", response.getTOTAL_FEE());
        assertEquals("测试商品", response.getSUBJECT());
        assertEquals(200, response.getF1().length());
        assertEquals("0123456789ABCDEF0123456789ABCDEF", response.getF2());
    }
}
