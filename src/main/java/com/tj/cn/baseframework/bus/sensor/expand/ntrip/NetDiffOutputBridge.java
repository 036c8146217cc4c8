/*
 * Relays differential data from the cros server to the RADIO device of the radio server.
 * bindSrcObserver registers a stream observer on cros, and bindDstObserver stores the radio
 * server. Each stream from the matching source device is written synchronously with blockWrite to
 * RADIO.
 */
package com.tj.cn.baseframework.bus.sensor.expand.ntrip;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.expand.cros.CrosServer;
import com.tj.cn.baseframework.bus.sensor.expand.radio.RadioServer;

/**
 * cros传输差分信号到radio
 */
public class NetDiffOutputBridge extends SensorSeverBridge {
    private static final String TAG = "NetDiffOutputBridge";
    private CrosServer crosServer;
    private RadioServer radioServer;

    public NetDiffOutputBridge(String key) {
        super(key);
    }

    /**
     * CrosServer
     */
    @Override
    public void bindSrcObserver(SensorServer serverImp) {
        crosServer = (CrosServer) serverImp;
        SensorDeviceObserver crosObserver = new SensorDeviceObserver() {
            @Override
            public void deviceStreamNotify(SensorDeviceStream sensorDeviceStream) {
                //判断设备来源
                String srcBridge = Generator.decodeSrcBridge(NetDiffOutputBridge.this.getKey());
                String serverKey = Generator.decodeSrcKeeper(srcBridge);
                if (sensorDeviceStream.getDeviceKey().equals(serverKey)) {
                    // Before the radio server is bound, or after it is unbound, streams are
                    // discarded.
                    if (radioServer != null) {
                        SensorDevice transTargetDevice = radioServer.getDevice("RADIO");
                        if (transTargetDevice != null)
                            transTargetDevice.blockWrite(sensorDeviceStream.getWrapper());
                    }
                }
            }
        };

        // The same key is used in unBindSrcObserver to remove this observer.
        crosServer.bindDeviceObserver("NetDiffOutputBridge", crosObserver);
    }

    @Override
    public void unBindSrcObserver(SensorServer serverImp) {
        crosServer = (CrosServer) serverImp;
        crosServer.unBindDeviceObserver("NetDiffOutputBridge");
    }

    /**
     * RadioServer
     */
    @Override
    public void bindDstObserver(SensorServer serverImp) {
        radioServer = (RadioServer) serverImp;
    }

    @Override
    public void unBindDstObserver(SensorServer serverImp) {
        // Forwarding stops because the observer checks radioServer on every stream.
        radioServer = null;
    }
}
