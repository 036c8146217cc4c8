/*
 * Fans out online and offline events to observers registered under tags, passing the same key and
 * count to each observer present at call time.
 */
package com.tj.cn.baseframework.bus.sys;

import java.util.HashMap;

public class SysNodeSubject {
    /**
     * Keyed by tag, so adding with an existing tag replaces the earlier observer; HashMap gives no
     * fixed call order.
     */
    private HashMap<String,SysNodeObserver> observers=new HashMap<>();

    public void addObserver(String tag,SysNodeObserver observer){
        observers.put(tag,observer);
    }

    public void removeObserver(String tag)
    {
        observers.remove(tag);
    }

    public void notifyOnline(String key,long recv){
        for(SysNodeObserver observer:observers.values()) {
            observer.notifyOnline(key,recv);
        }
    }

    public void notifyOffline(String key,long recv) {
        for(SysNodeObserver observer:observers.values()) {
            observer.notifyOffline(key,recv);
        }
    }
}
