/*
 * Keys under which CanBus stores and fetches nodes; they must match the value strings of the Node
 * annotations, and CanBus wiring uses the same strings as literals.
 */
package com.tj.cn.baseframework.bus.base;

public class NodeType {
    public static final String DB="DB";
    public static final String SSM="SSM";
    public static final String PROCESS="PROCESS";
    public static final String TRACK="TRACK";
    public static final String IOT="IOT";
    public static final String SYS="SYS";
    public static final String BUSINESS="BUSINESS";
    public static final String STRATEGY="STRATEGY";
    public static final String LOCATION="LOCATION";
    public static final String MOULD="MOULD";
}
