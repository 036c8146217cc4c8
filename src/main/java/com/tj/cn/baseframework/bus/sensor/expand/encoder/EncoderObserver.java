/*
 * Every handler has an empty body, so a subclass that overrides only some of these encoder,
 * length, height or position notifications ignores the rest.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * 编码器观察者
 *
 */
public class EncoderObserver implements Observer {

    public void notifyEncoder(int encoder) {

    }

    public void notifyLength(float length) {

    }
    public void NotifyHight(double encoder, int Quality) {

    }
    public void NotifyPosition(double Latitude, double Longitude, double height, int Quality, double combinedStd) {

    }
}
