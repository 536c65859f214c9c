/*
 * Helpers for the front-end host's byte messages: byte and hex conversion, GBK text to hex,
 * dropping characters GBK cannot encode, and reading two flags from a tag's first hex digit. The
 * hex output is upper case, and the hex input is parsed in either case.
 */
package com.minelin.miya.moblie.component.pay.jar.utils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/**
 * 前置机报文的十六进制与 TLV 转换工具类
 */
public class ConvertUtils {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * 十六进制字符串转字节数组，每两位一个字节
     */
    public static byte[] hexStr2ByteArr(String hexStr) {
        // An odd-length string drops its last character, and a non-hex pair throws
        // NumberFormatException; "0A1F" gives {0x0A, 0x1F}.
        byte[] bytes = new byte[hexStr.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // parseInt gives 0 to 255, and the cast wraps values above 127, so "FF" becomes byte
            // -1.
            bytes[i] = (byte) Integer.parseInt(hexStr.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * 字节数组转大写十六进制字符串
     */
    public static String encodeHexBytes(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The & 0x0F masks away sign extension: byte -1 shifted right is still -1, masked to
            // 15, giving 'F', so -1 becomes "FF".
            sb.append(HEX_DIGITS[(b >> 4) & 0x0F]).append(HEX_DIGITS[b & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * 字符串按 GBK 编码后转十六进制
     */
    public static String str2HexStr(String str) throws UnsupportedEncodingException {
        // Throws UnsupportedEncodingException if the JVM lacks GBK; ASCII "A" gives "41", and each
        // character is one or two bytes.
        return encodeHexBytes(str.getBytes("GBK"));
    }

    /**
     * 去掉 GBK 无法编码的字符（如表情符号），避免报文长度与内容不一致
     */
    public static String replaceUnsupportedChar(String str) {
        // A new encoder is created per call, because a CharsetEncoder must not be shared between
        // threads.
        CharsetEncoder encoder = Charset.forName("GBK").newEncoder();
        StringBuilder sb = new StringBuilder(str.length());
        int i = 0;
        while (i < str.length()) {
            // Stepping by code point tests a surrogate pair as one character, so an emoji is
            // dropped whole rather than as two lone halves.
            int codePoint = str.codePointAt(i);
            String ch = new String(Character.toChars(codePoint));
            if (encoder.canEncode(ch)) {
                sb.append(ch);
            }
            i += Character.charCount(codePoint);
        }
        return sb.toString();
    }

    /**
     * tag 首位十六进制数的 0x4 位表示值为 BCD 编码
     */
    public static boolean checkBcd(String tagFirstHex) {
        // Example: "C" is 12, binary 1100, so the 0x4 bit is set and checkBcd is true; "3" has it
        // clear.
        return (Integer.parseInt(tagFirstHex, 16) & 0x4) != 0;
    }

    /**
     * tag 首位十六进制数的 0x8 位表示长度占两个字节
     */
    public static boolean checkLength(String tagFirstHex) {
        // "C" also has the 0x8 bit set, giving a two-byte length, while "4" does not; a non-hex
        // argument throws NumberFormatException.
        return (Integer.parseInt(tagFirstHex, 16) & 0x8) != 0;
    }

    /**
     * BCD 码转字符串，每个字节拆成高低两个半字节的数字
     */
    public static String bcd2Str(byte[] bytes) {
        // Each nibble becomes one character, so {0x12, 0x34} gives "1234", and a nibble above 9
        // comes out as a letter A to F.
        return encodeHexBytes(bytes);
    }
}
