package com.tj.cn.baseframework.bus.sensor.base.wrapper;

/**
 * Base of every payload moved through a channel. The method code (a WrapperMethod value) tells
 * the channel what to do with it.
 */
public abstract class Wrapper {
    private int method;

    public Wrapper(int method) {
        this.method = method;
    }

    public int getMethod() {
        return method;
    }

    /**
     * Text shown for this payload in the terminal and logs.
     */
    public abstract String display();

    @Override
    public String toString() {
        return display();
    }
}
