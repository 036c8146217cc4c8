/*
 * Forwards data streams from an SdkCorsServer to the "ENCODER" device of an EncoderServer.
 * bindSrcObserver registers a device observer on the source under TAG, and bindDstObserver stores
 * the encoder server. Each notification whose device key equals the source keeper decoded from
 * this bridge's key is written to the encoder device with blockWrite. Streams that arrive before
 * bindDstObserver or after unBindDstObserver are dropped, because encoderServer is null then.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sdk;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.sdkcors.SdkCorsServer;

/**
 * 差分桥接对象
 */
public class DiffANTOutputBridge extends SensorSeverBridge {
    private static final String TAG = "DiffANTOutputBridge";

    public DiffANTOutputBridge(String key) {
        super(key);
    }

    private SdkCorsServer sdkCorsServer;
    private EncoderServer encoderServer;

    @Override
    public void bindSrcObserver(SensorServer srcObServer) {
        // The source must be an SdkCorsServer; any other server type throws ClassCastException
        // here.
        sdkCorsServer = (SdkCorsServer) srcObServer;
        SensorDeviceObserver sensorDeviceObserver = new SensorDeviceObserver() {
            @Override
            public void deviceStreamNotify(SensorDeviceStream deviceStream) {
                // The keeper key is decoded from the bridge key on every notification rather than
                // once at bind time.
                final String bridge = Generator.decodeSrcBridge(DiffANTOutputBridge.this.getKey());
                final String srcArgKeeper = Generator.decodeSrcKeeper(bridge);
                //过滤来源
                if (deviceStream.getDeviceKey().equals(srcArgKeeper) && encoderServer != null) {
                    SensorDevice device = encoderServer.getDevice("ENCODER");
                    if (device != null) {
                        device.blockWrite(deviceStream.getWrapper());
                    }
                }
            }
        };
        sdkCorsServer.bindDeviceObserver(TAG, sensorDeviceObserver);
    }

    @Override
    public void bindDstObserver(SensorServer dstObServer) {
        encoderServer = (EncoderServer) dstObServer;
    }

    @Override
    public void unBindSrcObserver(SensorServer srcObServer) {
        srcObServer.unBindDeviceObserver(TAG);
    }

    @Override
    public void unBindDstObserver(SensorServer dstObServer) {
        // Removes the subject binding under TAG from the destination before clearing the
        // reference, so later streams are stopped by the null check in the observer.
        dstObServer.unBindSubject(TAG);
        encoderServer = null;
    }
}
