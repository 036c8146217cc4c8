/*
 * Forwards correction streams from the SDK CORS server to the radio server: bindSrcObserver
 * registers a device observer on the source, bindDstObserver keeps the radio server, and each
 * stream from the matching device is written to the radio device. Streams that arrive while no
 * destination is bound are dropped.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sdk;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.expand.radio.RadioServer;
import com.tj.cn.baseframework.bus.sensor.expand.sdkcors.SdkCorsServer;

/**
 * sdkcors传输差分信号到radio
 */
public class DiffSDKOutputBridge extends SensorSeverBridge {
    private static final String TAG = "DiffSDKOutputBridge";
    private SdkCorsServer sdkCorsServer;
    private RadioServer radioServer;

    public DiffSDKOutputBridge(String key) {
        super(key);
    }

    /**
     * Forwards the streams of the source device named in this bridge's key to the "RADIO" device.
     */
    @Override
    public void bindSrcObserver(SensorServer srcObServer) {
        sdkCorsServer = (SdkCorsServer) srcObServer;
        SensorDeviceObserver sdkObserver = new SensorDeviceObserver() {
            @Override
            public void deviceStreamNotify(SensorDeviceStream deviceStream) {
                //判断设备来源
                String srcBridge = Generator.decodeSrcBridge(DiffSDKOutputBridge.this.getKey());
                String serverKey = Generator.decodeSrcKeeper(srcBridge);
                if (deviceStream.getDeviceKey().equals(serverKey) && radioServer != null) {
                    // A missing RADIO device drops the stream without error.
                    SensorDevice device = radioServer.getDevice("RADIO");
                    if (device != null) {
                        device.blockWrite(deviceStream.getWrapper());
                    }
                }
            }
        };
        // TAG is also the key unBindSrcObserver removes this observer by.
        sdkCorsServer.bindDeviceObserver(TAG, sdkObserver);
    }

    @Override
    public void unBindSrcObserver(SensorServer srcObServer) {
        sdkCorsServer = (SdkCorsServer) srcObServer;
        sdkCorsServer.unBindDeviceObserver(TAG);
    }

    @Override
    public void bindDstObserver(SensorServer dstObServer) {
        radioServer = (RadioServer) dstObServer;
    }

    @Override
    public void unBindDstObserver(SensorServer dstObServer) {
        // Clearing radioServer stops forwarding at once, while the source observer stays
        // registered until unBindSrcObserver.
        radioServer = null;
    }
}
