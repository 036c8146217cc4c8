/*
 * Binds a WorkShop to the PROCESS bus node, registering it and the PROCESS_COMPONENT on bind and
 * undoing both on unbind, with results reported through an optional callback. While a WorkShop is
 * held, registration or removal of MOULD_COMPONENT on the MOULD node switches its track data
 * source on or off.
 */
package com.tj.cn.baseframework.bus.process;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.baseframework.bus.sensor.base.SR.RegistryCallBack;

/**
 * 施工进程模块
 */
@Node(value = "PROCESS", use = true)
public class ProcessNode extends BusNode {

    private WorkShop workShop;

    public WorkShop getWorkShop() {
        return workShop;
    }




    /**
     * 绑定进程服务
     */
    public void bindDataSource(WorkShop source, RegistryCallBack callBack) {
        workShop = source;
        source.register();
        registerComponent("PROCESS", "PROCESS_COMPONENT");
        if (callBack != null) {
            callBack.onSuccess("WorkShop注册成功");
        }
    }

    //解除绑定
    public void unBindDataSource(RegistryCallBack callBack) {
        // Unbinding with nothing bound reports an error instead of touching the bus.
        if (workShop == null) {
            if (callBack != null) {
                callBack.onError("WorkShop为Null无需解除绑定");
            }
            return;
        }
        workShop.unRegister();
        unRegisterComponent("PROCESS", "PROCESS_COMPONENT");
        // Cleared only after unregistering, so later MOULD notifications skip the WorkShop until
        // one is bound again.
        workShop = null;
        if (callBack != null) {
            callBack.onSuccess("成功解除绑定");
        }
    }

    @Override
    public void notifyOtherNodeRegister(String node, String component) {
        if (node.equals("MOULD") && workShop != null && component.equals("MOULD_COMPONENT")) {
            workShop.bindTrackDataSource(true);
        }
    }

    @Override
    public void notifyOtherNodeUnRegister(String node, String component) {
        if (node.equals("MOULD") && workShop != null && component.equals("MOULD_COMPONENT")) {
            workShop.bindTrackDataSource(false);
        }
    }
}
