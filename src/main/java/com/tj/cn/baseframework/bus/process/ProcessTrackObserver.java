/*
 * Receives track updates, display data and warnings from ProcessTrackSubject; each handler is
 * empty, acting only where a subclass overrides it.
 */
package com.tj.cn.baseframework.bus.process;

import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.WarnInfoModel;

public class ProcessTrackObserver {

    public void ownerTrackNotify(PilingProcessModel data) {

    }

    public void ownerTrackDisplay(PilingProcessModel data) {

    }
    public void ownerWarn(WarnInfoModel WarnInfoModel){

    }

}
