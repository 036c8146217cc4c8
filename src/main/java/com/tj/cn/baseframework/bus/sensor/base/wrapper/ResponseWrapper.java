package com.tj.cn.baseframework.bus.sensor.base.wrapper;

/**
 * Result of one HTTP request: the request tag, the body (or error message) and whether it
 * succeeded.
 */
public class ResponseWrapper extends Wrapper {
    private String tag;
    private String data;
    private boolean success;

    public ResponseWrapper() {
        super(WrapperMethod.HTTP_RESPONSE);
    }

    protected ResponseWrapper(int method) {
        super(method);
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String display() {
        return tag + ":" + data;
    }
}
