/*
 * Publishes a drag pump reading of three floats by handing the inherited notifySubject a notifier
 * that passes them, unchanged and in order, to observer's notifyDragPumpData.
 */
package com.tj.cn.baseframework.bus.sensor.expand.dragpump;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class DragPumpSubject extends Subject<DragPumpObserver> {

    public void notifyDragPumpData(final float perfusion, final float timetemp, final float electirc) {
        notifySubject(new ObserverNotify<DragPumpObserver>() {
            @Override
            public void notify(DragPumpObserver dragPumpObserver) {
                dragPumpObserver.notifyDragPumpData(perfusion, timetemp, electirc);
            }
        });
    }

}
