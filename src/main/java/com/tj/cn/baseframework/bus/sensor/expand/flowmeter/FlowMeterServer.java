/*
 * Builds a flow meter sensor server. strate 0 selects FlowMeterParser and strate 1 selects
 * HSFlowMeterParser; the transport type picks a serial, TCP client or TCP server client, and the
 * pair is wrapped in a FlowMeterDevice and registered. The parsers call back into notifyInMeter
 * and notifySmMeter, which forward to the FlowMeterSubject. Instantaneous readings first pass
 * through a jump filter whose state, lastFlow and errorCount, persists between calls.
 */
package com.tj.cn.baseframework.bus.sensor.expand.flowmeter;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpServer;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class FlowMeterServer extends SensorServer<FlowMeterObserver, FlowMeterSubject> implements FlowMeterParserCallback {
    private FlowMeterDevice fowMeterDevice;
    private int strate;
    /**
     * Filter state: the last accepted or re-based instantaneous reading, and how many readings in
     * a row have been rejected since then.
     */
    private float lastFlow = 0;
    private int errorCount = 0;

    public FlowMeterServer(String Id, ConnectionParam connection, DeviceTransEnum type, int strate, int addr) {
        super(Id, new SubjectFactory<FlowMeterSubject>() {
            @Override
            public FlowMeterSubject create() {
                return new FlowMeterSubject();
            }
        });
        this.strate = strate;
        // The three transport blocks are separate ifs that share the same strate mapping. A type
        // other than these three registers no device, and a strate other than 0 or 1 leaves the
        // strategy null.
        if (type == DeviceTransEnum.SerialPort) {
            MultiSensorStrategy subStrategy = null;

            switch (strate) {
                case 0:
                    subStrategy = new FlowMeterParser(addr, this);
                    break;
                case 1:
                    Log.i("TAGxxxx", "FlowMeterServer: "+addr);
                    subStrategy = new HSFlowMeterParser(addr, this);
                    break;
            }

            AbsCommunication client = new ImpSerialPort("FLOWMETER", connection);
            fowMeterDevice = new FlowMeterDevice("FLOWMETER", client, subStrategy);

            registerDevice(fowMeterDevice);
        }

        if (type == DeviceTransEnum.TCP) {
            MultiSensorStrategy subStrategy = null;

            switch (strate) {
                case 0:
                    subStrategy = new FlowMeterParser(addr, this);
                    break;
                case 1:
                    subStrategy = new HSFlowMeterParser(addr, this);
                    break;
            }

            AbsCommunication client = new ImpTcpClient("FLOWMETER", connection);
            fowMeterDevice = new FlowMeterDevice("FLOWMETER", client, subStrategy);

            registerDevice(fowMeterDevice);
        }

        if (type == DeviceTransEnum.TCPSERVER) {
            MultiSensorStrategy subStrategy = null;

            switch (strate) {
                case 0:
                    subStrategy = new FlowMeterParser(addr, this);
                    break;
                case 1:
                    subStrategy = new HSFlowMeterParser(addr, this);
                    break;
            }

            AbsCommunication client = new ImpTcpServer("FLOWMETER", connection);
            fowMeterDevice = new FlowMeterDevice("FLOWMETER", client, subStrategy);

            registerDevice(fowMeterDevice);
        }
    }

    @Override
    public void notifyInMeter(float e) {
        // Cumulative values are forwarded unfiltered.
        if (subject != null) {
            //累积
            subject.notifyFmInteger(e);
        }
    }

    @Override
    public void notifySmMeter(float e) {
        if (subject != null) {
            //瞬时，跳变过大的值连续出现多次后才作为新的基准
            if (Math.abs(lastFlow - e) <200){
                subject.notifyFmSmall(e);
                lastFlow = e;
                errorCount = 0;
            }else {
                errorCount++;
                if (errorCount > 2){
                    lastFlow = e;
                    errorCount = 0;
                }
            }

        }
    }

}
