package com.tj.cn.baseframework.bus.sensor.expand.flowmeter;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * Gets the cumulative flow (notifyFmInteger) and the instant flow that passed the server's jump filter (notifyFmSmall).
 */
public interface FlowMeterObserver extends Observer {
    void notifyFmInteger(float integer);

    void notifyFmSmall(float small);
}
