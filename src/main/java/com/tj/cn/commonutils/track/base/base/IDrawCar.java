package com.tj.cn.commonutils.track.base.base;

import android.graphics.Canvas;

/**
 * 地图上绘制的机械（车辆）
 */
public interface IDrawCar {

    /**
     * 在屏幕坐标 (x, y) 处按航向 degress 画出车辆
     *
     * @param pixlePerUint 每米的像素数
     */
    void drawRollingCar(Canvas canvas, double x, double y, float degress, float pixlePerUint);

    /**
     * 设置车辆图片资源
     */
    void setRollingCar(int rollingCarRes);

    /**
     * 重新读取车辆参数
     */
    void updateModel();
}
