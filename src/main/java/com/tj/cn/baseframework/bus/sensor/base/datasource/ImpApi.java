/*
 * Data source that ties a key and connection settings to BDStarSdkChannel; all behaviour comes
 * from AbsCommunication.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.socket.api.BDStarSdkChannel;

/**
 * 差分SDK数据源
 */
public class ImpApi extends AbsCommunication {
    public ImpApi(String key, ConnectionParam connection) {
        super(key, connection, BDStarSdkChannel.class);
    }
}
