/*
 * Builds one water-pressure device whose communication link depends on the transport: serial port,
 * TCP server or TCP client. Each branch pairs the link with a WaterPressureParser whose callback
 * forwards decoded values to the inherited subject's notifyWater, so this server's observers
 * receive the readings. Any other transport registers no device and leaves parser null. The
 * constructor ends by loading the threshold from configuration.
 */
package com.tj.cn.baseframework.bus.sensor.expand.waterpressure;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpServer;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class WaterPressureServer extends SensorServer<WaterPressureObserver, WaterPressureSubject> {

    /**
     * Public and assigned only in the constructor; it stays null for transports not handled below.
     */
    public WaterPressureParser parser;

    private WaterPressureDevice waterPressureDevice;

    private float threshold = 0f;

    public WaterPressureServer(String name, ConnectionParam connection, DeviceTransEnum trans) {
        // The factory lets the base class create the WaterPressureSubject that the parser
        // callbacks notify.
        super(name, new SubjectFactory<WaterPressureSubject>() {
            @Override
            public WaterPressureSubject create() {
                return new WaterPressureSubject();
            }
        });
        if (trans == DeviceTransEnum.SerialPort) {
            AbsCommunication client = new ImpSerialPort("WATERPRESSURE", connection);
            parser = new WaterPressureParser("WATERPRESSURE", new WaterPressureParserCallback() {
                @Override
                public void waterNotify(float water) {
                    // Skips delivery if the inherited subject is absent when a frame is decoded.
                    if (subject != null) {
                        subject.notifyWater(water);
                    }
                }
            });
            waterPressureDevice = new WaterPressureDevice("WATERPRESSURE", client, parser);
            registerDevice(waterPressureDevice);
        } else if (trans == DeviceTransEnum.TCPSERVER) {
            AbsCommunication client = new ImpTcpServer("WATERPRESSURE", connection);
            parser = new WaterPressureParser("WATERPRESSURE", new WaterPressureParserCallback() {
                @Override
                public void waterNotify(float water) {
                    if (subject != null) {
                        subject.notifyWater(water);
                    }
                }
            });
            waterPressureDevice = new WaterPressureDevice("WATERPRESSURE", client, parser);
            registerDevice(waterPressureDevice);
        } else if (trans == DeviceTransEnum.TCP) {
            AbsCommunication client = new ImpTcpClient("WATERPRESSURE", connection);
            parser = new WaterPressureParser("WATERPRESSURE", new WaterPressureParserCallback() {
                @Override
                public void waterNotify(float water) {
                    if (subject != null) {
                        subject.notifyWater(water);
                    }
                }
            });
            waterPressureDevice = new WaterPressureDevice("WATERPRESSURE", client, parser);
            registerDevice(waterPressureDevice);
        }
        updateThreshold();
    }

    /**
     * Parses the configured value as a float and replaces zero with one, so a stored 0 becomes 1.0
     * while 2.5 stays 2.5. A value that Float.parseFloat rejects throws here, and because the
     * constructor calls this method, the server is then not created.
     */
    public void updateThreshold() {
        String value = ConfigUtil.getInstance().getElectricThreshold("DEFAULT_ZERO");
        threshold = Float.parseFloat(value);
        if (threshold == 0) {
            threshold = 1;
        }
    }
}
