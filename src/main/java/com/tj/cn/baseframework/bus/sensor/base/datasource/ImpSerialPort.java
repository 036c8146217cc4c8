/*
 * Serial data source that chooses its channel class from the connection's serial type.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.socket.serial.SerialChannel;
import com.tj.cn.baseframework.bus.sensor.base.socket.serialcp.CpUratChannel;

/**
 * SerialPort架设
 */
public class ImpSerialPort extends AbsCommunication {
    public ImpSerialPort(String key, ConnectionParam connection) {
        // Serial type 0 selects SerialChannel and any other value selects CpUratChannel.
        super(key, connection,(connection.getSerialType()==0)?SerialChannel.class:CpUratChannel.class);
    }
}
