/*
 * Fans a Hall reading out to HallObserver instances: notifyHall wraps speed and direction in a
 * callback that notifySubject runs against the observers.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hall;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class HallSubject extends Subject<HallObserver> {
	public void notifyHall(final int speed, final int direction) {
		notifySubject(new ObserverNotify<HallObserver>() {
			@Override
			public void notify(HallObserver hallObserver) {
				hallObserver.hallValue(speed, direction);
			}
		});
	}
}
