/*
 * Runs the IOT bus node's component. open binds the PROCESS data source and then starts the
 * component, and close unbinds it and then stops the component. Register notifications from other
 * nodes rebind the upload server when SSM registers SSM_IOT, and rebind the process source when
 * PROCESS registers PROCESS_COMPONENT.
 */
package com.tj.cn.baseframework.bus.iot;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;

/**
 * description：  物联网总线节点
 * - 订阅 PROCESS 总线数据到 IOT 组件
 * - 绑定 SSM 总线的 IOT 上传服务
 */
@Node(use = true, value = "IOT")
public class IotNode extends BusNode {

    public IotComponent iotComponent;

    public IotNode() {
        iotComponent = new IotComponent();
    }

    @Override
    public void open() {
        if (iotComponent != null) {
            iotComponent.bindProcessSource();
            iotComponent.start();
        }
    }

    @Override
    public void close() {
        if (iotComponent != null) {
            iotComponent.unBindProcessSource();
            iotComponent.stop();
        }
    }

    public IotComponent getIotComponent() {
        return iotComponent;
    }


    /**
     * 其他节点注册后绑定上传服务和 Process 数据源
     */
    @Override
    public void notifyOtherNodeRegister(String uniqueTag, String component) {
        // equals is called on the incoming arguments, so a null uniqueTag or component throws
        // NullPointerException.
        if (uniqueTag.equals("SSM") && component.equals("SSM_IOT")) {
            if (iotComponent != null)
                iotComponent.bindUploadServer();
        }

        // The two checks are independent, so a PROCESS registration calls bindProcessSource again
        // even if open already bound it.
        if (uniqueTag.equals("PROCESS") && component.equals("PROCESS_COMPONENT")) {
            if (iotComponent != null)
                iotComponent.bindProcessSource();
        }
    }

    @Override
    public void notifyOtherNodeUnRegister(String uniqueTag, String component) {
        if (uniqueTag.equals("SSM") && component.equals("SSM_IOT")) {
            if (iotComponent != null)
                iotComponent.bindUploadServer();
        }

        // Losing PROCESS_COMPONENT detaches the process source but leaves the component running.
        if (uniqueTag.equals("PROCESS") && component.equals("PROCESS_COMPONENT")) {
            if (iotComponent != null)
                iotComponent.unBindProcessSource();
        }
    }


}
