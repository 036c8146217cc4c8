package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * What BoardParser reports while parsing NMEA. BoardServer implements it and passes each event to
 * its subject.
 */
public interface NmeaParserCallback extends ParserCallback {
    // 定位结果
    void nmeaNotify(BoardEntity entity);

    // 定位时间
    void gpsTimeNotify(long gpsTime);

    // 数据通过率及10秒内的帧数
    void rightRate(float rate, int nRightFrameCount);

    // GGA及其原始语句
    void ggaNotify(GGAEntity gga, String ggaSentence);

    void vtgNotify(VTGEvent entity);

    void gsvNotify(GSVMapEvent event);
}
