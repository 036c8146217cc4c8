/*
 * Bus node named TRACK by its Node annotation that ties its TrackComponent's bindings to its own
 * lifecycle and to other nodes. Opening, or MOULD registering MOULD_COMPONENT, binds owner data;
 * closing, or that component unregistering, unbinds it; STRATEGY registering STRATEGY_COMPONENT
 * binds the data source.
 */
package com.tj.cn.baseframework.bus.track;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;

@Node(use = true, value = "TRACK")
public class TrackNode extends BusNode {
    private final static String TAG = TrackNode.class.getSimpleName();
    private TrackComponent component = new TrackComponent();

    public TrackComponent getComponent() {
        return component;
    }

    @Override
    public void notifyOtherNodeRegister(String node, String component) {
        // The parameter named component hides the field, so the field is reached through
        // this.component.
        if (node.equals("MOULD")) {
            if (component.equals("MOULD_COMPONENT")) {
                if (this.component != null)
                    this.component.bindOwnerData();
            }
        } else if (node.equals("STRATEGY") && component.equals("STRATEGY_COMPONENT")) {
            if (this.component != null) {
                this.component.bindDataSource();
            }
        }
    }

    @Override
    public void notifyOtherNodeUnRegister(String node, String component) {
        if (node.equals("MOULD") && component.equals("MOULD_COMPONENT")) {
            if (this.component != null) {
                this.component.unBindOwnerData();
            }
        }
    }

    @Override
    public void open() {
        if (component != null) {
            component.bindOwnerData();
        }
    }

    @Override
    public void close() {
        if (component != null) {
            component.unBindOwnerData();
        }
    }


}
