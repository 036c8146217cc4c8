/*
 * Defines string keys, grouped by prefix, for component kinds, data sources, a base config and a
 * set of SSM entries. Each value spells its own constant name, so text equal to a name equals that
 * constant's value.
 */
package com.tj.cn.baseframework.bus.base;

/**
 * Holds only static constants and no state, so its keys are read without creating an instance.
 */
public class ComponentType {
    // 流程模块
    public static final String PROCESS_COMPONENT = "PROCESS_COMPONENT";
    /**
     * Renaming one of these fields without changing its string would break the name-equals-value
     * pattern used throughout.
     */
    public static final String TRACK_COMPONENT = "TRACK_COMPONENT";
    public static final String STRATEGY_COMPONENT = "STRATEGY_COMPONENT";
    public static final String SYS_COMPONENT = "SYS_COMPONENT";
    public static final String UPLOAD_COMPONENT = "UPLOAD_COMPONENT";
    public static final String MOULD_COMPONENT = "MOULD_COMPONENT";
    public static final String DB_SYS = "DB_SYS"; // 系统dataSource
    public static final String DB_BUSINESS = "DB_BUSINESS"; // 业务dataSource
    /**
     * Every key here is a plain string, so two constants given the same value would be
     * indistinguishable.
     */
    public static final String DB_BASE = "DB_BASE";
    public static final String CONFIG_BASE = "CONFIG_BASE";
    public static final String SSM_SYS = "SSM_SYS";
    public static final String SSM_TRANS = "SSM_TRANS";
    public static final String SSM_BOARD = "SSM_BOARD";
    /**
     * A new SSM entry needs a value that no other constant in this class already uses.
     */
    public static final String SSM_CAN = "SSM_CAN";
    public static final String SSM_CROS = "SSM_CROS";
    public static final String SSM_ELECTRIC = "SSM_ELECTRIC";
    public static final String SSM_ENCODER = "SSM_ENCODER";
    public static final String SSM_FLOWMETER = "SSM_FLOWMETER";
    public static final String SSM_HALL = "SSM_HALL";
    public static final String SSM_INCLINATION = "SSM_INCLINATION";
    public static final String SSM_PRESSURE = "SSM_PRESSURE";
    public static final String SSM_PULL = "SSM_PULL";
    public static final String SSM_RADIO = "SSM_RADIO";
    public static final String SSM_SIXENTS = "SSM_SIXENTS";
    public static final String SSM_WATERPRESSURE = "SSM_WATERPRESSURE";
    public static final String SSM_ULTRASONIC = "SSM_ULTRASONIC";
    public static final String SSM_DRAGPUMP = "SSM_DRAGPUMP";
    public static final String SSM_SDKCORS = "SSM_SDKCORS";
    public static final String SSM_IOT = "SSM_IOT";
    public static final String SSM_UPLOAD = "SSM_UPLOAD";
}
