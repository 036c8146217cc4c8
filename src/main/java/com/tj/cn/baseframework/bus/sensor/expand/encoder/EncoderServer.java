/*
 * Builds an encoder sensor server. It chooses a transport client from the transport type and a
 * parser strategy from the numeric strate code, wraps them in an EncoderDevice and registers it.
 * The parsers call back into this class, which keeps the latest count, turns it into a length
 * using the step and zero point loaded from ConfigUtil, and forwards every value to the
 * EncoderSubject. finalClient is set only on the CAN path, and nodeStart writes through it.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpCan;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpServer;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class EncoderServer extends SensorServer<EncoderObserver, EncoderSubject> implements EncoderParserCallback {
    private float step;//步距
    private float base;//零点
    /**
     * Last raw count received from a parser; clearZero copies it into base.
     */
    private int encoder;
    private EncoderDevice encoderDevice;
    /**
     * Assigned only when the transport is CAN; nodeStart sends its frame through this client.
     */
    private AbsCommunication finalClient;

    //从配置文件获取步距和零点
    public void encodeThreshold(){
        // Runs at the end of the constructor, so the first length conversion already uses the
        // stored step and zero point.
        step = ConfigUtil.getInstance().getEncoderUnit();//获取步距
        base = ConfigUtil.getInstance().getEncoderBase();//获取零点
    }

    //清零点，就是将当前编码器的值设为零点
    public void clearZero(){
        // Stores the most recent count as the zero point and persists it, so later lengths are
        // measured from here. Called before any encoderNotify, it stores 0, and encoderNotify
        // treats that as having no zero point.
        base = encoder;
        ConfigUtil.getInstance().setEncoderBase(base);
    }

    public EncoderServer(String id, ConnectionParam connection, DeviceTransEnum type, int strate, int addr) {
        super(id, new SubjectFactory<EncoderSubject>() {
            @Override
            public EncoderSubject create() {
                return new EncoderSubject();
            }
        });

        // Serial, TCP server and TCP client share the same mapping: strate 0 to 3 select
        // BTMEncoder, JFSEncoder, ATEncoder and BDX500Encoder, each given addr. Any other value
        // leaves the strategy null when the device is built. A transport type outside these four
        // registers no device.
        if (type == DeviceTransEnum.SerialPort) {
            MultiSensorStrategy encoderStrategy = null;
            switch (strate) {
                case 0:
                    encoderStrategy = new BTMEncoder(addr, this);
                    break;
                case 1:
                    encoderStrategy = new JFSEncoder(addr, this);
                    break;
                case 2:
                    encoderStrategy = new ATEncoder(addr, this);
                    break;
                case 3:
                    encoderStrategy = new BDX500Encoder(addr, this);
                    break;
            }

            AbsCommunication client = new ImpSerialPort("ENCODER", connection);
            encoderDevice = new EncoderDevice("ENCODER", client, encoderStrategy);

            registerDevice(encoderDevice);
        } else if (type == DeviceTransEnum.TCPSERVER) {
            MultiSensorStrategy tcpStrategy = null;
            switch (strate) {
                case 0:
                    tcpStrategy = new BTMEncoder(addr, this);
                    break;
                case 1:
                    tcpStrategy = new JFSEncoder(addr, this);
                    break;
                case 2:
                    tcpStrategy = new ATEncoder(addr, this);
                    break;
                case 3:
                    tcpStrategy = new BDX500Encoder(addr, this);
                    break;
            }
            AbsCommunication client = new ImpTcpServer("ENCODER", connection);
            encoderDevice = new EncoderDevice("ENCODER", client, tcpStrategy);

            registerDevice(encoderDevice);
        } else if (type == DeviceTransEnum.TCP) {
            MultiSensorStrategy encoderStrategy = null;
            switch (strate) {
                case 0:
                    encoderStrategy = new BTMEncoder(addr, this);
                    break;
                case 1:
                    encoderStrategy = new JFSEncoder(addr, this);
                    break;
                case 2:
                    encoderStrategy = new ATEncoder(addr, this);
                    break;
                case 3:
                    encoderStrategy = new BDX500Encoder(addr, this);
                    break;
            }

            AbsCommunication client = new ImpTcpClient("ENCODER", connection);
            encoderDevice = new EncoderDevice("ENCODER", client, encoderStrategy);

            registerDevice(encoderDevice);
        } else if (type == DeviceTransEnum.CAN) {
            // The connection is marked shared before the CAN client is created. CAN ignores strate
            // and addr and always uses CANEncoder.
            connection.setShared(true);
            AbsCommunication client = new ImpCan("ENCODER", connection);
            finalClient = client;
            CANEncoder encoderStrategy = new CANEncoder(this);

            encoderDevice = new EncoderDevice("ENCODER", finalClient, encoderStrategy);

            registerDevice(encoderDevice);
        }

        //从配置文件获取步距和零点

        encodeThreshold();

    }

    @Override
    public void encoderNotify(int encoder) {
        // The count is saved before anything is published, so a clearZero triggered by an observer
        // captures this value.
        this.encoder = encoder;
        if (subject != null) {
            subject.notifyEncoder(encoder);
        }

        float length = 0;
        // A base of 0 means no zero point, and length stays 0. Otherwise length = (int)(encoder -
        // base) * step, and any fractional part of the difference is truncated toward zero. For
        // example, encoder 1500, base 1000 and step 0.01 give 500 * 0.01 = 5.0.
        if (base != 0){
            int deltaEncoder = (int)(encoder - base);
            length +=  deltaEncoder * step;
        }

        if (subject != null) {
            subject.notifyLength(length);
        }

    }

    @Override
    public void encoderNotifyHight(double value,int quality) {
        if (subject != null) {
            // Any exception from the notify call is logged and swallowed, so it never propagates
            // back into the parser that delivered the value.
            try {
                subject.NotifyHight(value, quality);
            } catch (Exception e) {
                LogToFile.e("CrashHandler", "错误信息：" + e.getMessage());
            }
        }
    }

    @Override
    public void encoderNotifyPosition(double lat, double lng, double altitude, int geoState, double direction) {
        if (subject != null) {
            try {
                // As with height, a failure while publishing the position is only logged.
                subject.NotifyPosition(lat, lng, altitude, geoState,direction);
            } catch (Exception e) {
                LogToFile.e("CrashHandler", "错误信息：" + e.getMessage());
            }
        }
    }

    @Override
    public void nodeStart(int addr) {
        // Writes a fixed CAN frame through finalClient: first argument 7, score 0, and the
        // two-byte payload {1, 0}. The addr parameter is not used.
        int score = 0;
        CanWrapper canWrapper = new CanWrapper(7,score,new byte[]{0b000000001, 00});
        finalClient.write(canWrapper);
    }
}
