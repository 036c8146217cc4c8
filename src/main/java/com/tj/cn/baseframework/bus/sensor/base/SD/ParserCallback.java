package com.tj.cn.baseframework.bus.sensor.base.SD;

/**
 * Marker for the callback a parser hands its decoded values to. Each sensor declares its own
 * sub-interface with the notifications it needs.
 */
public interface ParserCallback {
}
