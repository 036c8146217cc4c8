package com.tj.cn.commonutils.utils;

public class HexDumpUtils {

    /**
     * 根据byte数组，获取float值（只精确两位小数）
     * @param arr
     * @param index 需要转换float值的开始下标
     * @return
     */
    public static float getFloat(byte[] arr, int index) {
        // Keeps two decimals by rounding: 3.14159 becomes round(314.159) = 314, then 3.14.
        return (float) (Math.round(Float.intBitsToFloat(getInt(arr, index)) * 100)) / 100;
    }

    /**
     * 根据byte数组，获取int值（大端序）
     * @param arr
     * @param index 需要转换int值的开始下标
     * @return
     */
    public static int getInt(byte[] arr, int index) {
        // The masks drop sign extension from negative bytes. Four bytes are needed from index
        // onward.
        return (0xff000000 & (arr[index + 0] << 24)) |
                (0x00ff0000 & (arr[index + 1] << 16)) |
                (0x0000ff00 & (arr[index + 2] << 8)) |
                (0x000000ff & arr[index + 3]);
    }
}
