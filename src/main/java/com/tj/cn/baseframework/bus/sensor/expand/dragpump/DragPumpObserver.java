package com.tj.cn.baseframework.bus.sensor.expand.dragpump;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * Gets each drag-pump reading: poured volume, working time in milliseconds and the filtered current.
 */
public interface DragPumpObserver extends Observer {
    void notifyDragPumpData(float perfusion, float timetemp, float electric);
}
