/*
 * Decodes CAN frames from PMTS inclinometer nodes: parserFrame splits each CAN id into function
 * code and node id with COBID, then a heartbeat drives the NMT state callbacks and a TPDO1 frame
 * hands three angles to nodeWork. It keeps no state beyond the callback, and the synchronized
 * parserFrame handles one frame at a time.
 */
package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.socket.can.COBID;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * PMTS inclinometer on CANopen. The heartbeat (0x700 + node) reports the NMT state in byte 0; the
 * angles come in TPDO1 (0x180 + node) as X, Y, Z, each a signed 16-bit little-endian value in 0.01
 * degree units.
 */
public class PMTSCANInclination extends MultiSensorStrategy {
    private static final String TAG = "PMTSCANInclination";

    private static final int NMT_BOOT_UP = 0x00;
    private static final int NMT_STOPPED = 0x04;
    private static final int NMT_OPERATIONAL = 0x05;
    private static final int NMT_PRE_OPERATIONAL = 0x7F;

    public PMTSCANInclination(ParserCallback callback) {
        super(TAG, callback);
    }

    /**
     * Heartbeats and angle frames return true; other function codes and non-CAN wrappers false.
     */
    @Override
    public synchronized boolean parserFrame(Wrapper recv) {
        if (!(recv instanceof CanWrapper)) {
            return false;
        }
        // Cast without a check, so the callback must be an InclinationParserCallback or null; any
        // other ParserCallback throws ClassCastException here.
        InclinationParserCallback callback = (InclinationParserCallback) getCallback();
        CanWrapper wrapper = (CanWrapper) recv;
        COBID cobid = new COBID(wrapper.getCanId());
        int node = cobid.getNode_ID();
        byte[] data = wrapper.getData();
        switch (cobid.getFunction_ID()) {
            case 0x700: {
                if (data == null || data.length < 1) {
                    // An empty heartbeat returns false and fires no callback.
                    return false;
                }
                if (callback != null) {
                    // nodeHeart fires on every heartbeat, ahead of any state callback.
                    callback.nodeHeart(node);
                    // Masking with 0x7F drops bit 7, so 0x85 and 0x05 both read as operational.
                    switch (data[0] & 0x7F) {
                        case NMT_PRE_OPERATIONAL:
                            callback.nodePre(node);
                            break;
                        case NMT_OPERATIONAL:
                            callback.nodeStart(node);
                            break;
                        case NMT_STOPPED:
                            callback.nodeStop(node);
                            break;
                        // Boot-up and unknown states give only the nodeHeart call.
                        case NMT_BOOT_UP:
                        default:
                            break;
                    }
                }
                // True even with no callback set, as the frame was recognised.
                return true;
            }
            case 0x180: {
                // Six bytes are needed for three angles; bytes past index 5 are ignored.
                if (data == null || data.length < 6) {
                    return false;
                }
                // Example: 2C 01 gives 0x012C = 300, so 3.00°; 0C FE gives -500, so -5.00°.
                float x = (short) (((data[1] & 0xff) << 8) | (data[0] & 0xff)) / 100.0f;
                float y = (short) (((data[3] & 0xff) << 8) | (data[2] & 0xff)) / 100.0f;
                float z = (short) (((data[5] & 0xff) << 8) | (data[4] & 0xff)) / 100.0f;
                if (callback != null) {
                    callback.nodeWork(node, x, y, z);
                }
                return true;
            }
            default:
                return false;
        }
    }
}
