/*
 * Wraps an NTRIP device, reached over a TCP client, as a sensor server and decides whether a newly
 * built server differs from a running one. setNtripDevice builds the client, device and parameters
 * and registers the device, and it must run before checkDevice, which reads that device.
 * checkDevice first takes the base comparison, then compares the NTRIP parameters of both servers
 * by equals.
 */
package com.tj.cn.baseframework.bus.sensor.expand.cros;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;

/**
 * @Describe 差分定位器
 */
public class CrosServer extends SensorServer {

    private NtripDevice ntripDevice;

    /**
     * Builds a fresh client and device on every call, passing no parser, and registers the device
     * under the name "NTRIP", which checkDevice later uses to look it up.
     */
    public void setNtripDevice(ConnectionParam connectionParam, NtripParam ntripParam) {
        ImpTcpClient client = new ImpTcpClient("SSM_CROS", connectionParam);
        ntripDevice = new NtripDevice("NTRIP", client, null);
        ntripDevice.setNtripParam(ntripParam);
        registerDevice(ntripDevice);
    }


    private static final String TAG = "CrosServer";

    public CrosServer(String deviceType) {
        super(deviceType);
    }

    @Override
    public boolean checkDevice(SensorServer oldSensor) {
        // A true result from the base check ends the comparison, so NTRIP parameters are only
        // compared when the base finds no difference.
        if (super.checkDevice(oldSensor)) {
            return true;
        }
        //检测ntrip
        NtripDevice oldNtripDevice = (NtripDevice) oldSensor.getDevice("NTRIP");
        NtripParam oldNtripParam = oldNtripDevice.getNtripParam();
        // The result depends on NtripParam.equals, so any field it ignores cannot make two servers
        // count as different.
        if (!oldNtripParam.equals(ntripDevice.getNtripParam())) {
            return true;
        }
        return false;
    }

}
