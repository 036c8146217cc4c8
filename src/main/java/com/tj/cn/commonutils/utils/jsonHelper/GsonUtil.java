/*
 * Builds a new Gson with GsonBuilder defaults on every call; nothing is cached.
 */
package com.tj.cn.commonutils.utils.jsonHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Gson 实例
 */
public class GsonUtil {

    public static Gson build() {
        return new GsonBuilder().create();
    }
}
