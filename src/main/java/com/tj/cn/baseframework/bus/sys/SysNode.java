/*
 * Declares the SYS bus node. The Node annotation marks it for use under the name SYS, and
 * construction creates its SysComponent and registers it as SYS_COMPONENT under SYS.
 */
package com.tj.cn.baseframework.bus.sys;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;

@Node(use = true,value = "SYS")
public class SysNode extends BusNode {

    private static final String TAG ="SysNode";

    private SysComponent sysComponent;

    public SysComponent getSysComponent()
    {
        return sysComponent;
    }

    public SysNode()
    {
        // The component is created before registration, so getSysComponent returns a non-null
        // value as soon as the constructor completes.
        sysComponent = new SysComponent();
        registerComponent("SYS","SYS_COMPONENT");
    }

    @Override
    public void notifyOtherNodeRegister(String nodeName, String componentName) {
        if(nodeName.equals("SSM") && componentName.equals("SSM_SYS"))
        {

        }
        if(nodeName.equals("PROCESS") && componentName.equals("PROCESS_COMPONENT"))
        {

        }
    }

    @Override
    public void notifyOtherNodeUnRegister(String nodeName, String componentName) {

        if(nodeName.equals("SSM") && componentName.equals("SSM_SYS"))
        {

        }
        if(nodeName.equals("PROCESS") && componentName.equals("PROCESS_COMPONENT"))
        {

        }
    }

    @Override
    public void open() {

    }

    @Override
    public void close() {

    }

}
