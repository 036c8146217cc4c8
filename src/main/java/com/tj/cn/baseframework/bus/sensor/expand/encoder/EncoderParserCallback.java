/*
 * Callback through which encoder parsers report a node start, raw encoder counts, a height value
 * with a quality code, and a position fix with its direction.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

public interface EncoderParserCallback extends ParserCallback {
    // 节点开始
    void nodeStart(int addr);
    // 编码器
    void encoderNotify(int encoder);
    // 编码器高
    void encoderNotifyHight(double value,int quality);
    // 经纬度
    void encoderNotifyPosition(double lat,double lng,double altitude,int geoState,double direction);

}
