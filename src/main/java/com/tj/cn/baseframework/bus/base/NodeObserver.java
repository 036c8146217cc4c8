package com.tj.cn.baseframework.bus.base;

/**
 * Hears when a node registers or unregisters one of its components.
 */
public interface NodeObserver extends Observer {
    void componentRegister(String node, String component);

    void componentUnRegister(String node, String component);
}
