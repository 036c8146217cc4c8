/*
 * Relays differential data from the cros server to the TRANS device of the trans server.
 * bindSrcObserver registers a stream observer on the cros server. bindDstObserver only stores the
 * trans server. Data flows only after both have been bound, and it stops once unBindDstObserver
 * clears the target.
 */
package com.tj.cn.baseframework.bus.sensor.expand.ntrip;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.expand.cros.CrosServer;
import com.tj.cn.baseframework.bus.sensor.expand.trans.TransServer;

/**
 * cros传输差分信号到trans
 */
public class DiffTransBridge extends SensorSeverBridge {
    private static final String TAG = "DiffTransBridge";
    private CrosServer crosServer;
    private TransServer transServer;

    public DiffTransBridge(String key) {
        super(key);
    }


    @Override
    public void bindSrcObserver(SensorServer serverImp) {
        crosServer = (CrosServer) serverImp;
        SensorDeviceObserver crosObserver = new SensorDeviceObserver() {
            @Override
            public void deviceStreamNotify(SensorDeviceStream sensorDeviceStream) {
                //判断设备来源
                String srcBridge = Generator.decodeSrcBridge(DiffTransBridge.this.getKey());
                String serverKey = Generator.decodeSrcKeeper(srcBridge);
                if (sensorDeviceStream.getDeviceKey().equals(serverKey)) {
                    // Streams that arrive before the destination is bound, or after it is unbound,
                    // are dropped.
                    if (transServer != null) {
                        SensorDevice transTargetDevice = transServer.getDevice("TRANS");
                        if (transTargetDevice != null)
                            transTargetDevice.blockWrite(sensorDeviceStream.getWrapper());
                    }
                }
            }
        };

        // unBindSrcObserver removes the observer under this same key, so the two strings must stay
        // equal.
        crosServer.bindDeviceObserver("DiffTransBridge", crosObserver);
    }

    @Override
    public void unBindSrcObserver(SensorServer serverImp){
        crosServer = (CrosServer) serverImp;
        crosServer.unBindDeviceObserver("DiffTransBridge");
    }

    @Override
    public void bindDstObserver(SensorServer serverImp) {
        transServer = (TransServer) serverImp;
    }


    @Override
    public void unBindDstObserver(SensorServer serverImp) {
        // Clearing the reference is enough to stop forwarding, because the observer checks it on
        // every stream.
        transServer = null;
    }

}
