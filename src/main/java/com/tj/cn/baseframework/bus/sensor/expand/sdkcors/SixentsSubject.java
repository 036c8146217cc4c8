package com.tj.cn.baseframework.bus.sensor.expand.sdkcors;

import com.tj.cn.baseframework.bus.base.Subject;

/**
 * Subject of SdkCorsServer; it keeps the observers bound to the server.
 */
public class SixentsSubject extends Subject<SixentsObserver> {
}
