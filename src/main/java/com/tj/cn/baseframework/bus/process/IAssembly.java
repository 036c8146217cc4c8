package com.tj.cn.baseframework.bus.process;

/**
 * Feeds one piling track. Each bind method takes true to subscribe to its sensor and false to
 * unsubscribe.
 */
public interface IAssembly {

    /**
     * @Description:  绑定施工轨迹观察者
     * @param tag 调用者类名
     * @param observer
     * @return: void
     */

    void bindProcessTrackObserver(String tag, ProcessTrackObserver observer);

    /**
     * @Description: 取消绑定施工轨迹观察者
     */

    void unBindProcessTrackObserver(String tag);

    /**
     * @Description: 绑定钻机传感器
     */

    void bindMouldComponent(boolean isBind);

    /**
     * @Description: 绑定液压系统流量传感器
     */

    void bindDragPump(boolean isBind);

    /**
     * @Description: 绑定液压系统土压力监测传感器
     */

    void bindPressure(boolean isBind);

    /**
     * @Description: 绑定液压系统流量传感器
     */

    void bindFlowMeter(boolean isBind);

    /**
     * @Description: 绑定编码器，主要用来监测桩深
     */

    void bindEncoder(boolean isBind);

    /**
     * @Description: 绑定霍尔转速传感器
     */

    void bindHall(boolean isBind);

    /**
     * @Description: 绑定电流传感器
     */

    void bindElectric(boolean isBind);


    /**
     * These four methods change depth or current directly with random steps instead of sensor
     * input.
     */
    void adddepth();

    void updeepth();

    void addelectric();

    void upelectric();

    void refershTimeFlow();

}
