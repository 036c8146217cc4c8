/*
 * Turns the pulse count from a serial hall sensor into a speed and publishes it, with the
 * direction, to HallSubject observers. For a serial-port transport, the constructor wires a
 * HallParser, an ImpSerialPort client and an XYKJ07M18HallDevice together and registers the
 * device; other transports get no device. Each parsed frame reaches the callback, which compares
 * the count with a reference count and timestamp kept in fields. block comes from ConfigUtil
 * through hallThreshold and scales counts into speed, and speed is recalculated only while block
 * is nonzero.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hall;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class HallServer extends SensorServer<HallObserver, HallSubject> {

    private int preDirection=0;
    private long Timestamp =System.currentTimeMillis();
    private long tagTimestamp =System.currentTimeMillis();
    private int stopCount = 0;
    private int block =0;
    private String TAG ="HallServer";
    private XYKJ07M18HallDevice xyD;
    private static final int MAX_STOP = 5;
    private int tag = -1;
    private int realSpeed = 0;

    public HallServer(String sensorKey, ConnectionParam connectionParam, DeviceTransEnum deviceTransEnum) {
        super(sensorKey, new SubjectFactory<HallSubject>() {
            @Override
            public HallSubject create() {
                return new HallSubject();
            }
        });

        if(deviceTransEnum == DeviceTransEnum.SerialPort) {
            HallParserCallback callback = new HallParserCallback() {
                @Override
                public void hallCallback(int direction, int count) {
                    // The first reading only sets the reference count, so no speed is derived from
                    // it.
                    if(tag<0){
                        tag =count;
                    }
                    if(block != 0){
                        // The counter is 16-bit and may wrap, so the shorter distance around it is
                        // used. For tag 65530 and count 4, diff is 10 and min(10, 65526) = 10.
                        int diff = (count - tag) & 0xFFFF;
                        int result = Math.min(diff, 0x10000 - diff);
                        if(result!=0){
                            stopCount = 0 ;
                            long intervals = System.currentTimeMillis()-tagTimestamp;
                            // This works out to 60 * result / (block * seconds). For example, 20
                            // counts with block 10 over 500 ms give 60 / (0.5 / 2) = 240.
                            realSpeed = (int) (60f /((intervals/1000f)/ (result*1.0f/block))); //转速
                            tagTimestamp = System.currentTimeMillis();
                            tag = count;
                        }else{
                            //连续多次计数不变视为静止
                            if(stopCount++>10){
                                realSpeed = 0;
                                stopCount = 0;
                                tagTimestamp = System.currentTimeMillis();
                                tag = count;
                            }
                        }
                    }

                    if (subject != null) {
                        subject.notifyHall(realSpeed, direction);
                        Log.d(TAG, "-3-:" + direction + " 速度:" + realSpeed);
                    }

                }
            };
            HallParser parser = new HallParser(0, callback);
            ImpSerialPort client = new ImpSerialPort("HALL", connectionParam);
            xyD = new XYKJ07M18HallDevice("HALL", client, parser);
            registerDevice(xyD);
        }
        hallThreshold();
    }

    //霍尔数量阙值
    public void hallThreshold(){
        block = ConfigUtil.getInstance().getHallBlock();
    }
}
