/*
 * Decodes CAN frames from HDA436T inclination nodes. parserFrame takes the node id from the CAN
 * id. For function-0x580 frames whose byte 7 is zero, it turns bytes 0–5 into x, y and z degrees
 * and passes them to the callback's nodeWork.
 */
package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.socket.can.COBID;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

public class HDA436TInclination extends MultiSensorStrategy {
	private static final String TAG = "HDA436TInclination";

	public HDA436TInclination(ParserCallback callback) {
		super(TAG, callback);
	}


	/**
	 * Returns true for every 0x580 frame, whether or not it carried angles, and false for non-CAN
	 * wrappers or any other function code.
	 */
	@Override
	public synchronized boolean parserFrame(Wrapper recv) {
		boolean result = false;
		if (recv instanceof CanWrapper) {
			InclinationParserCallback callback = (InclinationParserCallback) getCallback();
			CanWrapper wrapper = (CanWrapper) recv;
			COBID cobid = new COBID(wrapper.getCanId());
			int function = cobid.getFunction_ID();
			int node = cobid.getNode_ID();
			switch (function) {
				case 0x580:
					byte[] data = wrapper.getData();
					// A frame whose byte 7 is nonzero yields no reading but still counts as
					// parsed; the frame must hold at least 8 data bytes.
					byte key = data[7];
					if (key == 0) {
						// 16-bit signed little-endian values in 0.01 degree units
						float x = (short) (((data[1] & 0xff) << 8) | (data[0] & 0xff)) / 100.0f;
						// Example for y: data[2]=0x2C and data[3]=0x01 give 0x012C = 300, so 3.00
						// degrees; 0xFF, 0xFF give -1, so -0.01.
						float y = (short) (((data[3] & 0xff) << 8) | (data[2] & 0xff)) / 100.0f;
						float z = (short) (((data[5] & 0xff) << 8) | (data[4] & 0xff)) / 100.0f;
						if (callback != null) {
							callback.nodeWork(node, x, y, z);
						}
					}
					result = true;
					break;
			}
		}
		return result;
	}
}
