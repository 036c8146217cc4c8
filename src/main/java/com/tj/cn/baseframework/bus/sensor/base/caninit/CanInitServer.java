/*
 * Builds a sensor server owning one CAN device under the fixed key CAN0_INIT, wiring an ImpCan
 * client from the parameters to a parserless CanInitDevice using their padType.
 */
package com.tj.cn.baseframework.bus.sensor.base.caninit;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpCan;

public class CanInitServer extends SensorServer {

    public CanInitServer(String sensorKey, ConnectionParam param) {
        super(sensorKey);
        ImpCan client = new ImpCan("CAN0_INIT",param);
        CanInitDevice device = new CanInitDevice("CAN0_INIT", client, null,param.getPadType());
        registerDevice(device);
    }

}
