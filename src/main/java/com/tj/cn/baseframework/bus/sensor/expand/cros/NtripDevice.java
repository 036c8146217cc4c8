package com.tj.cn.baseframework.bus.sensor.expand.cros;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;

/**
 * NTRIP client on a TCP connection to the caster. On every connect it asks for the configured
 * mount point; the correction stream that follows reaches the bridges as device streams.
 */
public class NtripDevice extends SensorDevice {
    private NtripParam ntripParam;

    public NtripDevice(String deviceKey, AbsCommunication client, MultiSensorStrategy strategy) {
        super(deviceKey, client, strategy);
    }

    public NtripParam getNtripParam() {
        return ntripParam;
    }

    public void setNtripParam(NtripParam ntripParam) {
        this.ntripParam = ntripParam;
    }

    @Override
    public void updataCommon(SensorDevice newDevice) {
        super.updataCommon(newDevice);
        ntripParam = ((NtripDevice) newDevice).getNtripParam();
    }

    @Override
    public void connected() {
        super.connected();
        if (ntripParam != null) {
            ByteWrapper request = new ByteWrapper();
            request.setBytes(Socket4Cors.Request2NtripServer(ntripParam).getBytes());
            blockWrite(request);
        }
    }
}
