/*
 * Forwards data streams from a CrosServer to the "ENCODER" device of an EncoderServer. A device
 * observer registered on the source under TAG writes each stream whose device key equals the
 * keeper decoded from this bridge's key into the encoder device with blockWrite. Streams are
 * dropped while no encoder server is bound.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sdk;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.expand.cros.CrosServer;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;

/**
 * 网络架差分桥接对象
 */
public class NetAntNtripOutputBridge extends SensorSeverBridge {
    private static final String TAG = "NetAntNtripOutputBridge";

    public NetAntNtripOutputBridge(String key) {
        super(key);
    }

    private CrosServer crosServer;
    private EncoderServer encoderServer;

    @Override
    public void bindSrcObserver(SensorServer srcObServer) {
        // The source must be a CrosServer; the cast throws ClassCastException otherwise.
        crosServer = (CrosServer) srcObServer;
        SensorDeviceObserver sensorDeviceObserver = new SensorDeviceObserver() {
            @Override
            public void deviceStreamNotify(SensorDeviceStream deviceStream) {
                // Decoding is repeated on every notification rather than cached at bind time.
                final String bridge = Generator.decodeSrcBridge(NetAntNtripOutputBridge.this.getKey());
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
        crosServer.bindDeviceObserver(TAG, sensorDeviceObserver);
    }

    @Override
    public void unBindSrcObserver(SensorServer srcObServer) {
        // Unbinding also casts, so passing a non-CrosServer throws here, and it replaces the
        // stored crosServer with the server given.
        crosServer = (CrosServer) srcObServer;
        crosServer.unBindDeviceObserver(TAG);
    }

    @Override
    public void bindDstObserver(SensorServer dstObServer) {
        encoderServer = (EncoderServer) dstObServer;
    }

    @Override
    public void unBindDstObserver(SensorServer dstObServer) {
        // Only the reference is cleared; nothing is unbound on the destination server, and the
        // null check in the observer stops forwarding.
        encoderServer = null;
    }

}
