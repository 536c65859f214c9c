package com.minelin.miya.moblie.component.pay.jar.utils;

/**
 * 报文 MAC 计算（ECB 方式）
 */
public class MacEcbUtils {

    /**
     * 数据按 8 字节分组，最后一组不足补 0x00，各组依次异或得到 8 字节 MAC
     */
    public static byte[] clacMac(byte[] data) {
        byte[] mac = new byte[8];
        for (int i = 0; i < data.length; i++) {
            mac[i % 8] ^= data[i];
        }
        return mac;
    }

    /**
     * 字节数组转大写十六进制字符串
     */
    public static String printHexString(byte[] bytes) {
        return ConvertUtils.encodeHexBytes(bytes);
    }
}
