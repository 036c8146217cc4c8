/*
 * Bus node "MOULD" that owns a MouldComponent and ties its data sources to the SSM lifecycle. open
 * loads the thresholds and binds all three sources. Register and unregister notices from the SSM
 * node bind or unbind the source whose component name matches: board, inclination or encoder.
 */
package com.tj.cn.baseframework.bus.mould;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;

@Node(value = "MOULD", use = true)
public class MouldNode extends BusNode {

    private IMouldComponent mould;

    public MouldNode() {
        mould = new MouldComponent();
    }

    public IMouldComponent getMould() {
        return mould;
    }



    @Override
    public void notifyOtherNodeRegister(String node, String component) {
        // node and component must be non-null, because equals is called on them. Names from other
        // nodes are ignored.
        if (node.equals("SSM")) {
            if (component.equals("SSM_BOARD")) {
                mould.bindBoard();
            }
            if (component.equals("SSM_INCLINATION")) {
                mould.bindInclination();
            }
            if (component.equals("SSM_ENCODER")) {
                mould.bindEncoder();
            }
        }
    }

    @Override
    public void notifyOtherNodeUnRegister(String node, String component) {
        if (node.equals("SSM")) {
            if (component.equals("SSM_BOARD")) {
                mould.unBindBoard();
            }
            if (component.equals("SSM_INCLINATION")) {
                mould.unBindInclination();
            }
            if (component.equals("SSM_ENCODER")) {
                mould.unBindEncoder();
            }
        }
    }

    @Override
    public void open() {
        // Thresholds are loaded before the bindings, so the settings are current before data
        // starts flowing.
        mould.mouldThreshold();
        mould.bindBoard();
        mould.bindEncoder();
        mould.bindInclination();
    }
}
