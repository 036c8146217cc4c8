/*
 * Builds a pressure sensor server that wires one transport, a PressureParser and a PressureDevice
 * together and registers the device with the base SensorServer. Parsed readings travel from the
 * parser's callback to subject.notifyPressure. The SubjectFactory passed to super gives the base
 * class a way to create PressureSubject instances. Only the SerialPort and TCP transports set up a
 * device; for any other DeviceTransEnum value, parser and pressureDevice stay null and nothing is
 * registered.
 */
package com.tj.cn.baseframework.bus.sensor.expand.pressure;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class PressureServer extends SensorServer<PressureObserver, PressureSubject> {

    private PressureDevice pressureDevice;
    /**
     * Public so other code can reach the parser; it is null unless a supported transport was
     * chosen.
     */
    public PressureParser parser;

    public PressureServer(String sensorKey, ConnectionParam connectionParam, DeviceTransEnum deviceTrans) {
        super(sensorKey, new SubjectFactory<PressureSubject>() {
            @Override
            public PressureSubject create() {
                return new PressureSubject();
            }
        });
        if (deviceTrans == DeviceTransEnum.SerialPort) {
            AbsCommunication dataSource = new ImpSerialPort("PRESSURE",
                    connectionParam);
            parser = new PressureParser("PRESSURE", new PressureParserCallback() {
                @Override
                public void pressureNotify(float pressure) {
                    // Readings that arrive while subject is null are dropped rather than queued.
                    if (subject != null) {
                        subject.notifyPressure(pressure);
                    }
                }
            });
            pressureDevice = new PressureDevice("PRESSURE", dataSource, parser);

            registerDevice(pressureDevice);

        }
        if (deviceTrans == DeviceTransEnum.TCP) {
            // The TCP data source is keyed "SSM_PRESSURE", while the parser and device keep the
            // key "PRESSURE" as in the serial branch.
            AbsCommunication dataSource = new ImpTcpClient("SSM_PRESSURE",
                    connectionParam);
            parser = new PressureParser("PRESSURE", new PressureParserCallback() {
                @Override
                public void pressureNotify(float pressure) {
                    if (subject != null) {
                        subject.notifyPressure(pressure);
                    }
                }
            });
            pressureDevice = new PressureDevice("PRESSURE", dataSource, parser);

            registerDevice(pressureDevice);

        }
    }

}
