package com.tj.cn.baseframework.bus.sensor.expand.sys;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * Told when SysServer has removed (or released) the vehicle of a licence.
 */
public interface SysTrackObserver extends Observer {
    void sysDisconnectOk(String license);
}
