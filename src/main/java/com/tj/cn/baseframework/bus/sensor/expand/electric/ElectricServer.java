/*
 * Builds an electric sensor server whose serial-port device parses readings, scales each by a
 * configured threshold and publishes the result through ElectricSubject. The threshold is loaded
 * during construction and can be reloaded later by calling updateThreshold.
 */
package com.tj.cn.baseframework.bus.sensor.expand.electric;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class ElectricServer extends SensorServer<ElectricObserver, ElectricSubject> {

    private ElectricDevice electricDevice;

    /**
     * Multiplier for raw readings; updateThreshold replaces a configured zero with 1.
     */
    private float threshold=0;
    public ElectricServer(String sensorKey, ConnectionParam connection, DeviceTransEnum trans) {
        super(sensorKey, new SubjectFactory<ElectricSubject>() {
            @Override
            public ElectricSubject create() {
                return new ElectricSubject();
            }
        });
        if (trans == DeviceTransEnum.SerialPort) {
            AbsCommunication client = new ImpSerialPort("ELECTRIC", connection);
            ElectricParser parser = new ElectricParser("ELECTRIC", new ElectricParserCallback() {
                @Override
                public void electricNotify(float electricdata) {
                    // A reading that arrives while subject is null is dropped.
                    if(subject!=null){
                        // Example: threshold 2.5 and a parsed 4.0 publish 10.0.
                        subject.notifyElectric(threshold*electricdata);
                    }
                }
            });
            electricDevice = new ElectricDevice("ELECTRIC", client, parser);
            registerDevice(electricDevice);
        }
        // Runs for every transport, so threshold is set even when no device was registered.
        updateThreshold();
    }

    public void updateThreshold(){
        String e = ConfigUtil.getInstance().getElectricThreshold("DEFAULT_ZERO");
        // A non-numeric config value makes parseFloat throw NumberFormatException, which escapes
        // the constructor.
        threshold = Float.parseFloat(e);
        // A zero threshold falls back to a factor of 1
        if(threshold==0){
            threshold=1;
        }
    }
}
