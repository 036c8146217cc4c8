package com.tj.cn.baseframework.bus.sensor.base.config;

/**
 * Wheel dimensions: length, height above ground, left and right lengths.
 */
public class Wheel {
    private float len;
    private float ground;
    private float left;
    private float right;

    public void setLen(float len) {
        this.len = len;
    }

    public void setGround(float ground) {
        this.ground = ground;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public void setRight(float right) {
        this.right = right;
    }
}
