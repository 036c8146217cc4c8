/*
 * Callbacks a piling strategy sends to its observers: the mould position each frame, the nearest
 * pile chosen, work opened on a pile, process data while working, and work closed on leaving it.
 */
package com.tj.cn.baseframework.bus.strategy;

import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;

/**
 * 策略观察者，StrategySubject 逐个转发的事件
 */
public interface StrategyObserve extends Observer {
    /**
     * 每帧模具位置
     */
    void isHaveWorking(MouldTrack track);

    void rotaryCar(double angle);

    /**
     * 选中离模具最近的桩
     */
    void selected(PilePointModel model);

    /**
     * 在桩上停留足够帧数，开始打桩
     */
    boolean openWork(PilePointModel model);

    /**
     * 打桩中离开桩点
     */
    boolean closeWork(PilePointModel model);

    /**
     * 打桩过程数据
     */
    void working(PilingProcessModel model);
}
