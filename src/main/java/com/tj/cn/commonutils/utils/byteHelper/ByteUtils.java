/*
 * Static conversions between bytes and hexadecimal text or integers; none of them keep state.
 */
package com.tj.cn.commonutils.utils.byteHelper;

/**
 * 字节与十六进制、整数之间的转换（多字节整数均为高字节在前，即 Modbus 寄存器的顺序）
 */
public class ByteUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * 一个字节转两位大写十六进制，例如 0x0A 得到 "0A"
     */
    public static String byteToHex(byte b) {
        // A byte is sign-extended when shifted, so the mask keeps one nibble: 0xAB shifted gives
        // 0xFFFFFFFA, and masking leaves 0xA.
        return new String(new char[]{HEX[(b >> 4) & 0x0F], HEX[b & 0x0F]});
    }

    /**
     * 字节数组转大写十六进制，字节之间用一个空格分隔，例如 {0x01, 0x03} 得到 "01 03"
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        // Room for two hex digits plus one space per byte.
        StringBuilder sb = new StringBuilder(bytes.length * 3);
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(HEX[(bytes[i] >> 4) & 0x0F]).append(HEX[bytes[i] & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * 2 字节（高字节在前）转无符号整数 0-65535
     */
    public static int byte2ToShort(byte[] bytes) {
        // The masks stop sign extension: {0x12, 0x34} gives 0x1234 = 4660. The array needs at
        // least 2 bytes.
        return ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
    }

    /**
     * 2 字节（高字节在前）转无符号整数 0-65535
     */
    public static int bytesToShort2(byte[] bytes) {
        return byte2ToShort(bytes);
    }

    /**
     * 4 字节（高字节在前）转整数
     */
    public static int bytesToShort4(byte[] bytes) {
        // The top bit becomes the sign, so four 0xFF bytes give -1. The array needs at least 4
        // bytes.
        return ((bytes[0] & 0xFF) << 24) | ((bytes[1] & 0xFF) << 16)
                | ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF);
    }
}
