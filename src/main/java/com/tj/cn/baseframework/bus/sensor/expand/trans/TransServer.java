package com.tj.cn.baseframework.bus.sensor.expand.trans;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * 透传服务: holds the "TRANS" serial device that DiffTransBridge writes the NTRIP correction data
 * to. Like RadioServer it has no subject and its device no parser.
 */
public class TransServer extends SensorServer {

    private SensorDevice device;

    public TransServer(String sensorKey, ConnectionParam connectionParam, DeviceTransEnum deviceTrans) {
        super(sensorKey);
        // Only SerialPort registers a device; other transports leave the server empty.
        if (deviceTrans == DeviceTransEnum.SerialPort) {
            AbsCommunication dataSource = new ImpSerialPort("TRANS", connectionParam);
            device = new SensorDevice("TRANS", dataSource, null) {
            };
            registerDevice(device);
        }
    }
}
