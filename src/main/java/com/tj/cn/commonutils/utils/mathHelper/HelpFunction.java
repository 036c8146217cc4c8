package com.tj.cn.commonutils.utils.mathHelper;

import com.tj.cn.commonutils.track.base.module.PointCpb;

/**
 * 几何辅助计算
 */
public class HelpFunction {

    /**
     * 把向量 from 逆时针旋转到 to 方向所需的角度（度，0 到 360）。
     * to 为 (0, 1)、from 的 x 为东、y 为北时，结果即 from 的方位角（自北顺时针）。
     */
    public static double VectorRotateAngle(PointCpb from, PointCpb to) {
        double angle = Math.toDegrees(Math.atan2(to.y, to.x) - Math.atan2(from.y, from.x));
        angle = angle % 360.0;
        if (angle < 0) {
            angle += 360.0;
        }
        return angle;
    }
}
