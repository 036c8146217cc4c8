/*
 * Keeps observers in a concurrent map keyed by name. On each result, it calls update only on the
 * observers whose getType equals the result's type.
 */
package com.tj.cn.commonutils.coord.oberver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按名称登记坐标观察者，转换结果只通知类型相同的观察者
 */
public class CoordSubject {

    /**
     * ConcurrentHashMap allows adding and removing observers while notifyObserver iterates,
     * without ConcurrentModificationException. It also rejects null keys and values, which is why
     * add and remove check for null.
     */
    private final Map<String, CoordObserver> observers = new ConcurrentHashMap<>();

    /**
     * 同名的观察者会被替换
     */
    public void addObserver(String name, CoordObserver observer) {
        if (name != null && observer != null) {
            observers.put(name, observer);
        }
    }

    public void removeObserver(String name) {
        if (name != null) {
            observers.remove(name);
        }
    }

    public void notifyObserver(double x, double y, double h, int solutionType, float measAccuracy, long time, CoordObserverType type) {
        // Iteration order is unspecified, so observers cannot rely on being called in any
        // particular order.
        for (CoordObserver observer : observers.values()) {
            if (observer.getType() == type) {
                observer.update(x, y, h, solutionType, measAccuracy, time, type);
            }
        }
    }
}
