/*
 * Publishes one inclination result to InclinationObserver instances. notifyAngle captures the node
 * id, three angles and combined value in a callback that notifySubject runs against the observers;
 * InclinationServer supplies these values.
 */
package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class InclinationSubject extends Subject<InclinationObserver> {
	public void notifyAngle(final int nodeId, final float x, final float y, final float z, final float vertical) {
		notifySubject(new ObserverNotify<InclinationObserver>() {
			@Override
			public void notify(InclinationObserver inclinationObserver) {
				inclinationObserver.notifyAngle(nodeId, x, y, z, vertical);
			}
		});
	}
}
