package com.tj.cn.baseframework.bus.sensor.base.wrapper;

/**
 * A line of text, e.g. one line replayed from a file or a connection message.
 */
public class StringWrapper extends Wrapper {
    private String data;

    public StringWrapper() {
        super(WrapperMethod.STRING);
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String display() {
        return data == null ? "" : data;
    }
}
