package com.tj.cn.baseframework.bus.mould;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * 模具位置观察者，MouldSubject 把每个 RTK 固定解的 MouldTrack 推给它
 */
public interface MouldObserver extends Observer {
    void mouldTrackNotify(MouldTrack track);
}
