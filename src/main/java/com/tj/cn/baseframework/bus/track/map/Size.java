/*
 * Immutable canvas size: the constructor sets width and height once, and nothing else changes
 * them.
 */
package com.tj.cn.baseframework.bus.track.map;

/**
 * 地图画布尺寸（像素）
 */
public class Size {
    private int width;
    private int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
