/*
 * Frames a fixed heartbeat request from the device key and registers it under "Request". Incoming
 * byte frames are then decoded through SysUtil.decodeProtocol. A frame counts as handled once it
 * decodes. A Heart message is matched but triggers no callback here.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.baseframework.bus.upload.Protocol;
import com.tj.cn.commonutils.utils.byteHelper.ExChange;

class ServerParser extends MultiSensorStrategy {

    private static final String TAG = "ServerParser";
    private static final String REQUEST = "Request";
    private ExChange exChange = new ExChange(false);

    public ServerParser(String identifyPrefix, String deviceKey, ParserCallback callback) {
        super(identifyPrefix, callback);
        byte[] content = deviceKey.getBytes();

        // The heartbeat payload is the raw bytes of deviceKey in the platform default charset.
        // SysUtil wraps them in a frame with the Heart type code.
        byte[] requestFrame = SysUtil.BuildResponseStream(SysMessageType.Heart.toInt(), content);
        ByteWrapper wrapper = new ByteWrapper();
        wrapper.setBytes(requestFrame);
        registerRequest(REQUEST, wrapper);
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        // Returns true for any ByteWrapper whose bytes decode. Returns false for other wrapper
        // types or for a frame that decodes to null. Any exception is logged and also yields
        // false, including a ClassCastException when the callback is not a SysRateParserCallback.
        try {
            if (wrapper instanceof ByteWrapper) {
                ByteWrapper wrapper0 = (ByteWrapper) wrapper;
                SysRateParserCallback callback0 = (SysRateParserCallback) getCallback();
                byte[] bytes = wrapper0.getBytes();
                Protocol protocol = SysUtil.decodeProtocol(bytes);
                if (protocol == null) {
                    return false;
                }

                byte[] content = protocol.ProtocolContent;
                SysMessageType sysMessageType = SysMessageType.fromInt(protocol.ProtocolType);
                switch (sysMessageType) {
                    case Heart:
                        break;
                }
                return true;
            }
        } catch (Exception ex) {
            Log.e(TAG, "parse:" + ex.getMessage());
        }
        return false;
    }
}
