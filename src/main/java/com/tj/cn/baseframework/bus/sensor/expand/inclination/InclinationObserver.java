package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * angleX and angleY already include the configured offsets. angleZ is passed as read, and
 * verticall is the vertical() result.
 */
public interface InclinationObserver extends Observer {
	/**
	 * @param nodeId    节点ID，当前存在32、16、5
	 * @param angleX    X向基础补偿+倾角
	 * @param angleY    Y向基础补偿+倾角
	 * @param angleZ    Z向倾角
	 * @param verticall 综合倾角
	 */
	void notifyAngle(int nodeId, float angleX, float angleY, float angleZ, float verticall);

}
