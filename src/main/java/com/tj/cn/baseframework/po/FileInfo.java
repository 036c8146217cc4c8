/*
 * Gson target for the file-sharing response: parseJson maps JSON keys onto the fields by name, so
 * the private field names, including the snake_case ones in Data, must match the keys exactly.
 */
package com.tj.cn.baseframework.po;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 文件分享接口（shareFile / saveCode）的返回内容
 */
public class FileInfo {
    /**
     * A key absent from the JSON leaves its field at the default, 0 or null, so getData() can
     * return null even when parsing succeeds.
     */
    private int code;//状态码，200 为成功
    private Data data;//文件信息

    /**
     * 把返回的 JSON 转为 FileInfo，内容为空或格式不对时返回 null
     */
    public static FileInfo parseJson(String json) {
        // Only JsonSyntaxException is caught; any other runtime exception from Gson reaches the
        // caller.
        try {
            return new Gson().fromJson(json, FileInfo.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    /**
     * Static nested, so Gson can create it without an enclosing FileInfo instance.
     */
    public static class Data {
        private String code;//取件码
        private String name;//文件名
        private long size;//文件大小
        private String text;//文本内容
        private String created_at;//创建时间
        private String expired_at;//过期时间
        private long file_id;//文件id
        private int expired_count;//剩余可取次数

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public long getSize() {
            return size;
        }

        public String getText() {
            return text;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getExpired_at() {
            return expired_at;
        }

        public long getFile_id() {
            return file_id;
        }

        public int getExpired_count() {
            return expired_count;
        }
    }
}
