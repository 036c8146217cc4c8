package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * CANopen node events of the inclinometers: NMT states from the heartbeat and the angles (degrees) of each reading.
 */
public interface InclinationParserCallback extends ParserCallback {
    // 预操作状态
    void nodePre(int nodeId);

    // 心跳
    void nodeHeart(int nodeId);

    // 工作状态
    void nodeStart(int nodeId);

    // 停止状态
    void nodeStop(int nodeId);

    // 倾角数据
    void nodeWork(int nodeId, float angleX, float angleY, float angleZ);
}
