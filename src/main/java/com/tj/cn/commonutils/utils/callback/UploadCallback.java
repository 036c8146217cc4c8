/*
 * Reports an upload's outcome as an untyped object via success or failed.
 */
package com.tj.cn.commonutils.utils.callback;

/**
 * 上传结果回调
 */
public interface UploadCallback {
    void success(Object msg);

    void failed(Object msg);
}
