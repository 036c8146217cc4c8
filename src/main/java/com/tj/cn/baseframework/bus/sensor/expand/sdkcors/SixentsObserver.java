package com.tj.cn.baseframework.bus.sensor.expand.sdkcors;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * Observer type of SdkCorsServer. The correction data itself reaches the bridges through the
 * device observers, so nothing is notified here.
 */
public interface SixentsObserver extends Observer {
}
