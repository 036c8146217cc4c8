/*
 * Plain holder for one node's state: a key fixed by the constructor, an attach flag, connection
 * parameters and a received count starting at zero, with every other field read and replaced
 * through getters and setters.
 */
package com.tj.cn.baseframework.bus.sys;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;

public class SysCar {
    private String key = null;
    private boolean isAttach;

    public boolean isAttach() {
        return isAttach;
    }

    public void setAttach(boolean attach) {
        isAttach = attach;
    }

    public ConnectionParam getConnection() {
        return connection;
    }

    public void setConnection(ConnectionParam connection) {
        this.connection = connection;
    }

    private ConnectionParam connection;//连接参数

    public SysCar(String type) {
        key = type;
    }

    public String getKey() {
        return key;
    }

    public long getRecv() {
        return recv;
    }

    public void setRecv(long recv) {
        this.recv = recv;
    }

    private long recv = 0;
}
