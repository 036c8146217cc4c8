/*
 * Sends GGA sentences from the board server to the cros server's NTRIP device, but only while that
 * device reports a connected or receiving state. The board observer writes the data. The cros
 * device observer maintains the isRec flag, which is shared between the two callbacks. Both
 * servers must be bound for data to flow. unBindDstObserver needs an earlier bindDstObserver,
 * because it dereferences crosServer.
 */
package com.tj.cn.baseframework.bus.sensor.expand.ntrip;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GGAEntity;
import com.tj.cn.baseframework.bus.sensor.expand.cros.CrosServer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * cros接收board的gga消息，上报服务器
 */
public class NetDiffInputBridge extends SensorSeverBridge {
    private static final String TAG = "NetDiffInputBridge";
    private BoardServer boardServer;
    private CrosServer crosServer;
    //socket启动标记,当socket处于非接收状态不进行gga上传
    private AtomicBoolean isRec = new AtomicBoolean(false);

    public NetDiffInputBridge(String key) {
        super(key);
    }

    @Override
    public void bindSrcObserver(final SensorServer serverImp) {
        boardServer = (BoardServer) serverImp;
        BoardTrackObserver boardObserver = new BoardTrackObserver() {
            @Override
            public void ggaNotify(GGAEntity ggaEntity, String str) {
                // A GGA sentence is dropped if the destination is unbound or no connect or receive
                // state has been seen yet.
                if(crosServer!=null&&isRec.get()){
                    SensorDevice netDevice = crosServer.getDevice("NTRIP");
                    if(netDevice!=null){
                        // A CRLF is appended so each sentence ends as a complete line. getBytes
                        // uses the platform default charset.
                        String surStr = str+"\r\n";
                        byte[] srcBytes = surStr.getBytes();
                        ByteWrapper wrapper = new ByteWrapper();
                        wrapper.setBytes(srcBytes);
                        // asynWrite is used here, while the differential bridges use blockWrite.
                        netDevice.asynWrite(wrapper);
                    }
                }
            }
        };
        boardServer.bindSubject("NetDiffInputBridge", boardObserver);
    }


    @Override
    public void bindDstObserver(final SensorServer serverImp) {
        crosServer = (CrosServer) serverImp;
        SensorDeviceObserver netObserver = new SensorDeviceObserver() {
            @Override
            public void deviceStateNotify(SensorDeviceState state) {
                String dstBridge = Generator.decodeDstBridge(NetDiffInputBridge.this.getKey());
                String serverKey = Generator.decodeDstKeeper(dstBridge);
                // Only state changes from the device whose key is decoded from this bridge's
                // destination part can toggle the flag.
                if (state.getDeviceKey().equals(serverKey)) {
                    DeviceStateEnum stateEnum = DeviceStateEnum.int2map(state.getType());
                    // RECV and CONNECT enable uploads, and FAIL, DISCONNECT and CLOSE disable
                    // them. Any other state leaves the flag unchanged.
                    if(stateEnum== DeviceStateEnum.RECV||stateEnum==DeviceStateEnum.CONNECT){
                        isRec.set(true);
                    }else if(stateEnum==DeviceStateEnum.FAIL||stateEnum==DeviceStateEnum.DISCONNECT||stateEnum==DeviceStateEnum.CLOSE){
                        isRec.set(false);
                    }
                }
            }
        };
        // The registration key matches the one removed in unBindDstObserver.
        crosServer.bindDeviceObserver("NetDiffInputBridge", netObserver);
    }

    @Override
    public void unBindSrcObserver(SensorServer serverImp) {
        boardServer = (BoardServer) serverImp;
        boardServer.unBindSubject("NetDiffInputBridge");
    }
    @Override
    public void unBindDstObserver(SensorServer serverImp) {
        // The observer is unbound before the reference is cleared. Clearing it first would throw a
        // NullPointerException on this call.
        crosServer.unBindDeviceObserver("NetDiffInputBridge");
        crosServer = null;
    }
}
