package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

/**
 * Ground speed from a VTG sentence, in km/h.
 */
public class VTGEvent {
    public float mSpeed;

    public VTGEvent(float speed) {
        this.mSpeed = speed;
    }
}
