package com.tj.cn.baseframework.bus.base;

/**
 * Marker type for everything a Subject can notify. Each concrete observer declares its own
 * notification methods.
 */
public interface Observer {
}
