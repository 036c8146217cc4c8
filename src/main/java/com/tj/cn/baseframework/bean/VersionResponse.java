/*
 * Version-check response: a status code plus the latest version, whether updating is forced, and
 * the package URL. The update flag is an int, so callers test it against 0, not as a boolean.
 */
package com.tj.cn.baseframework.bean;

/**
 * 版本检查（/app/version/download）的返回
 */
public class VersionResponse {
    private int code;//200 为成功
    private VersionData data;

    public int getCode() {
        return code;
    }

    public VersionData getData() {
        return data;
    }

    public static class VersionData {
        private String version;//最新版本号
        private int isUpdate;//0：可选更新，其它：强制更新
        private String resourceUrl;//安装包地址

        public String getVersion() {
            return version;
        }

        public int getIsUpdate() {
            return isUpdate;
        }

        public String getResourceUrl() {
            return resourceUrl;
        }
    }
}
