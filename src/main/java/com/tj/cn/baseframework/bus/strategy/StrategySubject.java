/*
 * Broadcasts strategy events to observers: each public method wraps one StrategyObserve call in an
 * ObserverNotify and hands it to the inherited notifySubject for delivery. The class holds no
 * state of its own. Events therefore reach observers in the order these methods are called.
 */
package com.tj.cn.baseframework.bus.strategy;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;

public class StrategySubject extends Subject<StrategyObserve> {

    public void openWork(final PilePointModel model)
    {
        // The parameter is final because the anonymous ObserverNotify captures it, and the same
        // model instance is passed to each observer.
        notifySubject(new ObserverNotify<StrategyObserve>() {
            @Override
            public void notify(StrategyObserve observer) {
                observer.openWork(model);
            }
        });
    }

    public void closeWork(final PilePointModel model)
    {
        notifySubject(new ObserverNotify<StrategyObserve>() {
            @Override
            public void notify(StrategyObserve observer) {
                observer.closeWork(model);
            }
        });
    }

    public void isHaveWorking(final MouldTrack track)
    {
        // This method forwards a MouldTrack rather than a pile model.
        notifySubject(new ObserverNotify<StrategyObserve>() {
            @Override
            public void notify(StrategyObserve observer) {
                observer.isHaveWorking(track);
            }
        });
    }

    public void working(final PilingProcessModel data)
    {
        notifySubject(new ObserverNotify<StrategyObserve>() {
            @Override
            public void notify(StrategyObserve observer) {
                observer.working(data);
            }
        });
    }

    public void selected(final PilePointModel data)
    {
        notifySubject(new ObserverNotify<StrategyObserve>() {
            @Override
            public void notify(StrategyObserve observer) {
                observer.selected(data);
            }
        });
    }

    /**
     * The angle is passed through as given, with no unit conversion or range check here.
     */
    public void rotaryCar(final double angle)
    {
        notifySubject(new ObserverNotify<StrategyObserve>() {
            @Override
            public void notify(StrategyObserve observer) {
                observer.rotaryCar(angle);
            }
        });
    }

}
