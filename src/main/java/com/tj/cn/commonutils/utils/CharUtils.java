package com.tj.cn.commonutils.utils;

/**
 * 字符工具
 */
public class CharUtils {

    /**
     * null 或长度为 0 时为 true（只含空格的不算空）
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
