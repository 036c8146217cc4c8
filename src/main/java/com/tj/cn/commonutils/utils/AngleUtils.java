package com.tj.cn.commonutils.utils;

/**
 * 角度与旋转
 */
public class AngleUtils {

    /**
     * 二维旋转：把 xy 绕原点逆时针转 direction * angle 度。
     * 以 {东, 北} 坐标差和航向角（自北顺时针）调用、direction 为 1 时，
     * 结果为车身坐标 {右, 前}。
     *
     * @param xy        二维向量 {x, y}
     * @param angle     角度（度）
     * @param direction 1 逆时针，-1 顺时针
     * @return 旋转后的 {x, y}；xy 不是二维时为 null
     */
    public static double[] rotationMatrix2D(double[] xy, double angle, int direction) {
        if (xy == null || xy.length < 2) {
            return null;
        }
        double rad = Math.toRadians(angle * direction);
        double cos = Math.cos(rad);
        double sin = Math.sin(rad);
        return new double[]{
                xy[0] * cos - xy[1] * sin,
                xy[0] * sin + xy[1] * cos
        };
    }
}
