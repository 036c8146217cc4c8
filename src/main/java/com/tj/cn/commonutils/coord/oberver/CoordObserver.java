package com.tj.cn.commonutils.coord.oberver;

/**
 * 坐标转换结果的观察者，只接收 getType() 那一个天线的结果
 */
public interface CoordObserver {

    /**
     * @param x          平面 x
     * @param y          平面 y
     * @param h          高程
     * @param gpsQuality 解状态
     * @param azimuth    转换时传入的精度/方位值
     * @param timestamp  时间戳（毫秒）
     * @param type       来源天线
     */
    void update(double x, double y, double h, int gpsQuality, float azimuth, long timestamp, CoordObserverType type);

    CoordObserverType getType();
}
