/*
 * Connects the magnetostriction sensor into the sensor server framework. A factory gives the
 * server its MagnetostrictionSubject. For the serial-port transport, the constructor builds a
 * serial client and a parser, joins them in a device and registers that device. Decoded voltages
 * then pass from parser callback to subject to observers.
 */
package com.tj.cn.baseframework.bus.sensor.expand.magnetostriction;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class MagnetostrictionServer extends SensorServer<MagnetostrictionObserver, MagnetostrictionSubject> {
    private MagnetostrictionDevice magnetostrictionDevice;

    public MagnetostrictionServer(String key, ConnectionParam connect, DeviceTransEnum type) {
        super(key, new SubjectFactory<MagnetostrictionSubject>() {
            @Override
            public MagnetostrictionSubject create() {
                return new MagnetostrictionSubject();
            }
        });

        // A device is built and registered only for SerialPort. For any other transport type the
        // server has no device.
        if (type == DeviceTransEnum.SerialPort) {
            AbsCommunication client = new ImpSerialPort("MAGNETOSTRICTION", connect);
            MagnetostrictionParser parser = new MagnetostrictionParser("MAGNETOSTRICTION", (MagnetostrictionParserCallback) voltage -> {
                // Forwards each parsed voltage to the subject, which fans it out to every bound
                // MagnetostrictionObserver.
                if (subject != null) subject.notifyVoltage(voltage);
            });
            magnetostrictionDevice = new MagnetostrictionDevice("MAGNETOSTRICTION", client, parser);
            registerDevice(magnetostrictionDevice);
        }
    }
}
