/*
 * Data source backed by DbChannel, which the base constructor creates reflectively and binds under
 * the given key.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.socket.file.DbChannel;

public class ImpDb extends AbsCommunication {
    private final static String TAG="ImpDb";
    public ImpDb(String key, ConnectionParam connection) {
        super(key, connection, DbChannel.class);
    }
}
