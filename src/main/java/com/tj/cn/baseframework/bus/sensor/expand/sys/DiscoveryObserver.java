package com.tj.cn.baseframework.bus.sensor.expand.sys;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * Observer of the vehicle discovery of SysServer (bindPeerDiscovery). SysServer's discovery hooks
 * notify nothing yet, so it declares no notification.
 */
public interface DiscoveryObserver extends Observer {
}
