/*
 * Runs the LOCATION bus node's component. open binds the board server and starts the component,
 * and close stops it before unbinding. Register and unregister notifications for SSM_BOARD switch
 * the board binding on or off through a boolean flag.
 */
package com.tj.cn.baseframework.bus.location;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;

/**
 * description： Location位置总线节点（总线类）
 */
@Node(use = true, value = "LOCATION")
public class LocationNode extends BusNode {

    public LocationNode() {
        // The field is declared below but assigned here, so open and close find it non-null unless
        // outside code replaces the public field.
        locationComponent = new LocationComponent();
    }

    public LocationComponent locationComponent;

    @Override
    public void open() {
        if (locationComponent != null) {
            locationComponent.bindBoardServer(true);
            locationComponent.start();
        }
    }

    @Override
    public void close() {
        if (locationComponent != null) {
            // Stopping comes before unbinding, the reverse of the order in open.
            locationComponent.stop();
            locationComponent.bindBoardServer(false);
        }
    }

    @Override
    public void notifyOtherNodeRegister(String uniqueTag, String component) {
        if (uniqueTag.equals("SSM") && component.equals("SSM_BOARD")) {
            if (locationComponent != null)
                locationComponent.bindBoardServer(true);
        }
    }

    @Override
    public void notifyOtherNodeUnRegister(String uniqueTag, String component) {
        if (uniqueTag.equals("SSM") && component.equals("SSM_BOARD")) {
            if (locationComponent != null)
                locationComponent.bindBoardServer(false);
        }
    }

    public LocationComponent getLocationComponent() {
        return locationComponent;
    }
}
