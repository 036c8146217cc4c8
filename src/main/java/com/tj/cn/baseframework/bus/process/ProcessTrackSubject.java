/*
 * Fans piling progress data and warnings out to keyed observers: tracking and display calls give
 * each observer its own DeepClone result, while a warning object is shared by all.
 */
package com.tj.cn.baseframework.bus.process;

import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.WarnInfoModel;
import com.tj.cn.commonutils.utils.byteHelper.DeepClone;

import java.util.HashMap;

public class ProcessTrackSubject {

    private HashMap<String, ProcessTrackObserver> observers = new HashMap<>();

    /**
     * A key already present is replaced, so each key holds at most one observer.
     */
    public void addObserver(String key, ProcessTrackObserver observer) {
        observers.put(key, observer);
    }

    public void removeObserver(String key) {
        observers.remove(key);
    }


    public void processTrack(PilingProcessModel data) {
        // HashMap iteration gives observers no guaranteed call order.
        for (ProcessTrackObserver observer : observers.values()) {
            PilingProcessModel newObj = (PilingProcessModel) DeepClone.deepClone(data);
            observer.ownerTrackNotify(newObj);

        }
    }

    public void displayTrack(PilingProcessModel data) {
        for (ProcessTrackObserver observer : observers.values()) {
            PilingProcessModel newObj = (PilingProcessModel) DeepClone.deepClone(data);
            observer.ownerTrackDisplay(newObj);
        }
    }

    /**
     * Unlike the other two dispatchers, every observer receives this same object.
     */
    public void warnyTrack(WarnInfoModel data) {
        for (ProcessTrackObserver observer : observers.values()) {
            observer.ownerWarn(data);
        }
    }


}
