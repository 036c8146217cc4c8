/*
 * Sets up a radio sensor server by creating a RadioDevice over an ImpSerialPort data source keyed
 * "RADIO" and registering it with the base SensorServer.
 */
package com.tj.cn.baseframework.bus.sensor.expand.radio;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class RadioServer extends SensorServer {

    private RadioDevice device;

    public RadioServer(String sensorKey) {
        super(sensorKey);
    }

    /**
     * Only the SerialPort transport registers a device; other DeviceTransEnum values leave device
     * null. The RadioDevice receives null as its third argument.
     */
    public RadioServer(String sensorKey, ConnectionParam connectionParam, DeviceTransEnum deviceTrans) {
        this(sensorKey);
        if (deviceTrans == DeviceTransEnum.SerialPort) {
            AbsCommunication dataSource = new ImpSerialPort("RADIO",
                    connectionParam);
            device = new RadioDevice("RADIO", dataSource, null);
            registerDevice(device);
        }
    }

}
