package com.tj.cn.baseframework.bus.base;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Observers kept by key. Adding under a key already present replaces the earlier observer, so each
 * key holds at most one observer.
 */
public class Subject<K extends Observer> {
    private ConcurrentHashMap<String, K> observers = new ConcurrentHashMap<>();

    public void addObserver(String key, K observer) {
        if (key == null || observer == null) {
            return;
        }
        observers.put(key, observer);
    }

    public void removeObserver(String key) {
        if (key == null) {
            return;
        }
        observers.remove(key);
    }

    /**
     * Applies the notification to every observer registered at this moment. Observers may be
     * added or removed meanwhile, from any thread.
     */
    public void notifySubject(ObserverNotify<K> notify) {
        for (K observer : observers.values()) {
            notify.notify(observer);
        }
    }
}
