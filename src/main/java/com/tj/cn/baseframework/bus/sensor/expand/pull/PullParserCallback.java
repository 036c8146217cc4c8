package com.tj.cn.baseframework.bus.sensor.expand.pull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * Carries the decoded pull out of PullParser.
 */
public interface PullParserCallback extends ParserCallback {
    void pullNotify(float pull);
}
