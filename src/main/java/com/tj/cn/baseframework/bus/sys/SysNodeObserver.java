/*
 * Callbacks receiving a node key and received count on online and offline changes.
 */
package com.tj.cn.baseframework.bus.sys;

public interface SysNodeObserver {
    void notifyOffline(String key,long recv);
    void notifyOnline(String key,long recv);
}
