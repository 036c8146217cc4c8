/*
 * Runs a drag pump sensor over a serial port or TCP and turns its voltage stream into accumulated
 * working time and a perfusion volume. The constructor builds the client, a parser whose callback
 * does the timing, and the device, then loads the threshold and per-unit perfusion from config.
 * Each reading counts as work when it reaches workElectric and the server is not closed; elapsed
 * milliseconds collect in timetemp, and volume, time and voltage are pushed to the subject.
 * refershTime clears the total and setClose pauses counting.
 */
package com.tj.cn.baseframework.bus.sensor.expand.dragpump;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * @Describe 拖地泵服务器
 */
public class DragPumpServer extends SensorServer<DragPumpObserver, DragPumpSubject> {
    private DragPumpDevice dragPumpDevice;
    public DragPumpParser parser;
    private float electric = 0f;
    /**
     * Time of the last reading counted while working; each later reading adds the gap since it.
     */
    private long endTime = 0;
    private boolean isWork = false;

    public long getTimetemp() {
        return timetemp;
    }

    /**
     * Total working time in milliseconds, read by getPerfusionVolume and sent to the subject.
     */
    private long timetemp = 0;
    public float workElectric = 0f;
    private float singlePerfusion = 0;
    /**
     * Starts true, so no working time is counted until setClose(false) is called.
     */
    private boolean isClose = true;

    public float getElectric() {
        return electric;
    }

    public float getPerfusionVolume() {
        // Working time in seconds times the per-unit amount, e.g. 30000 ms with singlePerfusion 2
        // gives 30000 * 2 / 1000 = 60.
        return timetemp * singlePerfusion / 1000;

    }

    //流量电压值
    public float getWorkElectric() {
        return workElectric;
    }


    public float getSinglePerfusion() {
        return singlePerfusion;
    }

    public void setSinglePerfusion(float singlePerfusion) {
        this.singlePerfusion = singlePerfusion;
    }

    public DragPumpServer(String deviceType, ConnectionParam connectionParam, DeviceTransEnum deviceTransEnum) {
        super(deviceType, new SubjectFactory<DragPumpSubject>() {
            @Override
            public DragPumpSubject create() {
                return new DragPumpSubject();
            }
        });
        // For any other transport no parser or device is created and initData is not run, so
        // parser stays null.
        if (deviceTransEnum == DeviceTransEnum.SerialPort || deviceTransEnum == DeviceTransEnum.TCP) {
            AbsCommunication client = deviceTransEnum == DeviceTransEnum.SerialPort
                    ? new ImpSerialPort("DRAGPUMP", connectionParam) : new ImpTcpClient("SSM_DRAGPUMP", connectionParam);
            parser = new DragPumpParser("DRAGPUMP", new DragPumpParserCallback() {
                @Override
                public void dragPumpNotify(float flowElectirc) {
                    // A threshold of zero or less turns timing off, whatever the reading.
                    if (workElectric > 0 && flowElectirc >= workElectric && !isClose) {
                        if (!isWork) {
                            // The first reading at or above the threshold only starts the clock;
                            // no time is added yet.
                            isWork = true;
                            endTime = System.currentTimeMillis();
                        } else {
                            // Each further working reading adds the time since the previous one,
                            // e.g. readings 1000 ms apart add 1000 ms each.
                            timetemp += Math.abs(System.currentTimeMillis() - endTime);
                            endTime = System.currentTimeMillis();
                        }
                    } else {
                        if (isWork) {
                            // When the reading drops or the server closes, the gap up to this
                            // reading still counts, then timing stops until the next working
                            // reading.
                            timetemp += Math.abs(System.currentTimeMillis() - endTime);
                            isWork = false;
                        }
                    }
                    float perfusion = getPerfusionVolume();
                    // The latest voltage is kept only while a subject exists; otherwise
                    // getElectric keeps the previous value.
                    if (subject != null) {
                        electric = flowElectirc;
                        subject.notifyDragPumpData(perfusion, timetemp, flowElectirc);
                    }
                }
            });
            dragPumpDevice = new DragPumpDevice("DRAGPUMP", client, parser);
            registerDevice(dragPumpDevice);
            initData();
        }
    }

    /**
     * 刷新时间
     */
    public void refershTime() {
        // Only the total is cleared; if the pump is working, counting carries on from the last
        // endTime.
        this.timetemp = 0;
    }

    public void setClose(boolean close) {
        isClose = close;
    }

    /**
     * 从配置中读取流量电压值和单次灌注量
     */
    public void initData() {
        try {
            // If either value fails to parse, the exception is printed and the value keeps its
            // earlier setting, 0 by default, which disables timing or gives zero volume.
            workElectric = Float.valueOf(ConfigUtil.getInstance().getDragPumpFlowElectric());
            singlePerfusion = Float.valueOf(ConfigUtil.getInstance().getDragPumpFlowPerfusion());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
