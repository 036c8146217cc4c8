/*
 * Decodes CAN frames from an encoder node. The COB-ID is split into a function code and a node id.
 * Function 0x180 carries a 32-bit count that is forwarded through encoderNotify and makes
 * parserFrame return true. 0x700 and every other function code report the node through nodeStart
 * and return false. Calls are synchronized on the instance, so frames are decoded one at a time.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.socket.can.COBID;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

public class CANEncoder extends MultiSensorStrategy {
    private static final String TAG = "CANEncoder";

    public CANEncoder(ParserCallback parserCallBack) {
        super(TAG, parserCallBack);
    }

    @Override
    public boolean parserFrame(Wrapper recv) {
        synchronized (this) {
            Log.i(TAG, "parserFrame:----------------    " + recv);
            if (recv instanceof CanWrapper) {
                EncoderParserCallback callback = (EncoderParserCallback) getCallback();
                boolean iPacketType = false;
                CanWrapper cw = (CanWrapper) recv;
                COBID cobid = new COBID(cw.getCanId());
                int functionType;
                int nFunctionCode = cobid.getFunction_ID();
                Log.i(TAG, "parserFrame:----------------    " + nFunctionCode);
                int nodeId = cobid.getNode_ID();
                functionType = nFunctionCode;

                switch (functionType) {
                    case 0x180:
                    {
                        byte[] achData = cw.getData();

                        // Little-endian assembly from the first four data bytes. For example,
                        // bytes 10 27 00 00 give 0x2710 = 10000, and values of 2^31 and above come
                        // out negative. Fewer than four bytes throw.
                        int encoder = ((int) achData[3] & 0xff) << 24 |
                                ((int) achData[2] & 0xff) << 16 |
                                ((int) achData[1] & 0xff) << 8 |
                                ((int) achData[0] & 0xff);

                        iPacketType = true;
                        if (callback != null) {
                            callback.encoderNotify(encoder);
                        }
                        break;
                    }
                    case 0x700:
                    {
                        //上电初始化
                        callback.nodeStart(nodeId);
                        Log.i(TAG, "parserFrame:----------------    " + nodeId);
                        break;
                    }
                    // Any unlisted function code is also treated as a node start, and the method
                    // returns false.
                    default:{
                        callback.nodeStart(nodeId);
                        Log.i(TAG, "parserFrame:----------------   次数 " + nodeId);
                        break;
                    }
                }

                return iPacketType;
            }
            else return false;
        }
    }

}
