/*
 * Data source backed by FileChannel; the base constructor instantiates it through its no-argument
 * constructor and binds it under the key.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.socket.file.FileChannel;

public class ImpFile extends AbsCommunication {
    private final static String TAG="ImpFile";
    public ImpFile(String key, ConnectionParam connection) {
        super(key, connection, FileChannel.class);
    }
}
