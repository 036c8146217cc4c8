/*
 * Sends GGA sentences from a BoardServer to the "SDKCORS" device of an SdkCorsServer.
 * bindSrcObserver registers a BoardTrackObserver on the board under TAG, and bindDstObserver
 * stores the destination server. Each GGA notification is written only once a destination is bound
 * and its device exists. Unbinding removes the subject binding under TAG on the given server but
 * leaves the sdkCorsServer field set.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sdk;

import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GGAEntity;
import com.tj.cn.baseframework.bus.sensor.expand.sdkcors.SdkCorsServer;

/**
 * 差分桥接对象
 */
public class DiffSDKInputBridge extends SensorSeverBridge {
    private static final String TAG = "DiffSDKInputBridge";

    public DiffSDKInputBridge(String key) {
        super(key);
    }

    private BoardServer boardServer;
    private SdkCorsServer sdkCorsServer;


    @Override
    public void bindSrcObserver(SensorServer srcObServer) {
        // The source must be a BoardServer, or the cast throws ClassCastException.
        boardServer = (BoardServer) srcObServer;
        boardServer.bindSubject(TAG, new BoardTrackObserver() {
            @Override
            public void ggaNotify(GGAEntity entity, String ggaSentence) {
                if (sdkCorsServer != null) {
                    //发送给内置赛东
                    SensorDevice sixents = sdkCorsServer.getDevice("SDKCORS");
                    if (sixents != null) {
                        // A CRLF line ending is appended before writing, and the sentence is
                        // turned into bytes with the platform default charset.
                        ggaSentence = ggaSentence + "\r\n";
                        ByteWrapper byteWrapper = new ByteWrapper();
                        byteWrapper.setBytes(ggaSentence.getBytes());
                        sixents.blockWrite(byteWrapper);
                    }
                }
            }
        });
    }

    @Override
    public void bindDstObserver(SensorServer dstObServer) {
        sdkCorsServer = (SdkCorsServer) dstObServer;
    }

    @Override
    public void unBindSrcObserver(SensorServer srcObServer) {
        srcObServer.unBindSubject(TAG);
    }

    @Override
    public void unBindDstObserver(SensorServer dstObServer) {
        dstObServer.unBindSubject(TAG);
    }
}
