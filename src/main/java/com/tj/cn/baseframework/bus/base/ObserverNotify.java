package com.tj.cn.baseframework.bus.base;

/**
 * One notification, applied by Subject.notifySubject to each registered observer in turn.
 */
public interface ObserverNotify<K extends Observer> {
    void notify(K observer);
}
