/*
 * Holds one device's raw received packet, set through setters, with a hex flag and a timestamp.
 * Readers get the key, the wrapper and the bytes from getContent.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * The packet a device received last, as it came from the channel.
 */
public class SensorDeviceStream {
    private String deviceKey;
    private Wrapper wrapper;
    private boolean isHex;
    private long timestamp;

    public SensorDeviceStream(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public Wrapper getWrapper() {
        return wrapper;
    }

    public void setWrapper(Wrapper wrapper) {
        this.wrapper = wrapper;
    }

    public void setIsHex(boolean hex) {
        isHex = hex;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Raw bytes of a ByteWrapper, otherwise the wrapper's text.
     */
    public byte[] getContent() {
        if (wrapper instanceof ByteWrapper) {
            return ((ByteWrapper) wrapper).getBytes();
        }
        // No wrapper gives an empty array, never null. A non-byte wrapper is encoded from its
        // toString with the platform default charset.
        return wrapper == null ? new byte[0] : wrapper.toString().getBytes();
    }
}
