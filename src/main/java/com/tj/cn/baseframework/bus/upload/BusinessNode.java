/*
 * Reacts to bus lifecycle events, and to other nodes registering or unregistering, by driving one
 * BusinessComponent. open binds the process source before starting the component, and close
 * unbinds it before stopping. The notify callbacks bind the upload server or bind and unbind the
 * process source as the SSM upload or process component comes and goes.
 */
package com.tj.cn.baseframework.bus.upload;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;

@Node(use = true, value = "BUSINESS")
public class BusinessNode extends BusNode {

    /**
     * Public and not final, so it can be replaced or set to null; every method checks it before
     * use.
     */
    public BusinessComponent businessComponent = new BusinessComponent();

    public BusinessComponent getBusinessComponent() {
        return businessComponent;
    }

    @Override
    public void notifyOtherNodeRegister(String node, String component) {
        if(node.equals("SSM") && component.equals("SSM_UPLOAD")) {
            if(businessComponent != null) {
                businessComponent.bindUploadServer();
            }
        }

        if (node.equals("PROCESS") && component.equals("PROCESS_COMPONENT")) {
            if (businessComponent != null) {
                businessComponent.bindProcessSource();
            }
        }
    }

    @Override
    public void notifyOtherNodeUnRegister(String node, String component) {
        if(node.equals("SSM") && component.equals("SSM_UPLOAD")) {
            if(businessComponent != null) {
                businessComponent.bindUploadServer();
            }
        }
        if (node.equals("PROCESS") && component.equals("PROCESS_COMPONENT")) {
            if (businessComponent != null) {
                businessComponent.unBindProcessSource();
            }
        }
    }

    @Override
    public void open() {
        if(businessComponent != null) {
            businessComponent.bindProcessSource();
            businessComponent.start();
        }
    }

    @Override
    public void close() {
        if(businessComponent != null) {
            businessComponent.unBindProcessSource();
            businessComponent.stop();
        }
    }


}
