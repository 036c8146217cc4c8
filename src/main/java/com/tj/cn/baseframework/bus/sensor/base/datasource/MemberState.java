package com.tj.cn.baseframework.bus.sensor.base.datasource;

/**
 * Vote of one user of a shared channel on restarting it: for, against, or abstaining (after a
 * restart was decided).
 */
public enum MemberState {
    FAVOR,
    OPPOSITION,
    WAIVER
}
