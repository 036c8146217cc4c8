/*
 * Mutable holder for one device's last parsed frame, filled through its setters. getContent turns
 * whichever wrapper it holds into a byte array for whoever logs or shows it.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * The frame a device parsed last, with whether it is to be logged (save) and in hex.
 */
public class SensorDeviceFrame {
    private String deviceKey;
    private Wrapper wrapper;
    /**
     * Only stored here; the code that fills the frame decides the flag, and readers use it to
     * choose a hex or text form.
     */
    private boolean hex;
    private boolean save;
    /**
     * Stored exactly as the caller passes it; this class never sets it itself.
     */
    private long timestamp;

    public SensorDeviceFrame(String deviceKey) {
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

    public boolean isHex() {
        return hex;
    }

    public void setHex(boolean hex) {
        this.hex = hex;
    }

    public boolean isSave() {
        return save;
    }

    public void setSave(boolean save) {
        this.save = save;
    }

    public long getTimestamp() {
        return timestamp;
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
        // With no wrapper this returns an empty array rather than null. Any other wrapper is
        // turned into bytes from its toString using the platform default charset.
        return wrapper == null ? new byte[0] : wrapper.toString().getBytes();
    }
}
