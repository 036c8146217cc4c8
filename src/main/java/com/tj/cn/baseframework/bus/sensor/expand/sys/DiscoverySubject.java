package com.tj.cn.baseframework.bus.sensor.expand.sys;

import com.tj.cn.baseframework.bus.base.Subject;

/**
 * Keeps the DiscoveryObservers bound to SysServer.
 */
public class DiscoverySubject extends Subject<DiscoveryObserver> {
}
