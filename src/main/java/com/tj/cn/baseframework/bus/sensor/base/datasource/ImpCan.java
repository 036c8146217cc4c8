/*
 * Builds a CAN data source whose channel class is chosen from the connection's pad type.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.socket.can.CanChannel;
import com.tj.cn.baseframework.bus.sensor.base.socket.cpcan.CpCanChannel;

/**
 * CAN类型 cpcan设备
 */
public class ImpCan extends AbsCommunication{
    /**
     * 构造Can通讯对象
     * @param key
     * @param connection
     */
    public ImpCan(String key, ConnectionParam connection) {
        // Pad type 0 selects CanChannel and any other value selects CpCanChannel; a null
        // connection throws here, outside the base constructor's catch.
        super(key, connection,(connection.getPadType()==0)? CanChannel.class:CpCanChannel.class);
    }
}
