package com.tj.cn.baseframework.bus.sensor.base.SB;

import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;

/**
 * Carries data from a source server to a destination server. The key (Generator.encodeBridges)
 * names both ends; the registry binds each end as its server registers.
 */
public abstract class SensorSeverBridge {
    private String key;

    public SensorSeverBridge(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public abstract void bindSrcObserver(SensorServer srcServer);

    public abstract void unBindSrcObserver(SensorServer srcServer);

    public abstract void bindDstObserver(SensorServer dstServer);

    public abstract void unBindDstObserver(SensorServer dstServer);
}
