/*
 * Turns hexadecimal text into bytes and rejects odd lengths and non-hex characters.
 */
package com.tj.cn.commonutils.utils.byteHelper;

/**
 * 十六进制文本解码
 */
public class Hex {

    /**
     * 每两个十六进制字符解成一个字节，例如 "0103" 得到 {0x01, 0x03}
     *
     * @throws IllegalArgumentException 字符个数为奇数或含非十六进制字符
     */
    public static byte[] decodeHex(char[] data) {
        if ((data.length & 0x01) != 0) {
            throw new IllegalArgumentException("Odd number of characters.");
        }
        byte[] out = new byte[data.length >> 1];
        // i indexes the output and j the input; j advances by two each round.
        for (int i = 0, j = 0; j < data.length; i++) {
            // The first character of each pair becomes the high nibble.
            int f = toDigit(data[j], j) << 4;
            j++;
            f = f | toDigit(data[j], j);
            j++;
            out[i] = (byte) (f & 0xFF);
        }
        return out;
    }

    private static int toDigit(char ch, int index) {
        // Character.digit accepts upper and lower case, so 'a' and 'A' both give 10.
        int digit = Character.digit(ch, 16);
        if (digit == -1) {
            throw new IllegalArgumentException("Illegal hexadecimal character " + ch + " at index " + index);
        }
        return digit;
    }
}
