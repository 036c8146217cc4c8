/*
 * String keys naming sensor services and components, gathered in one place so callers share the
 * same literals. Each value equals its constant's name except CAN_INIT, whose value is
 * "CAN0_INIT", so anything matching on the raw string must use that value rather than the field
 * name.
 */
package com.tj.cn.baseframework.bus.sensor.base.SR;

//各组件（传感器服务）对应的唯一标识
public class SensorDeviceRegistry {
    //传感器TCP通讯服务
    public static final String TJS = "TJS";
    //NTRIP 获取engine账号信息使用的key
    public static final String NTRIP = "NTRIP";
    //某引入的组件标识
    public static final String IOT = "IOT";
    //某引入的组件标识
    public static final String SDKCORS = "SDKCORS";

    public static final String FLOWMETER = "FLOWMETER";

    public static final String WATERPRESSURE = "WATERPRESSURE";

    //某引入的组件标识
    public static final String HALL = "HALL";

    //log：后台日志
    public static final String LOG = "LOG";

    //上传进度
    public static final String UPLOAD = "UPLOAD";

    //升级服务
    public static final String SYS = "SYS";

    //第三方组建:心跳获取
    public static final String CAN_INIT = "CAN0_INIT";

    //第三方组建:发送数据到设备
    public static final String TRANS = "TRANS";

    //第三方组件:设备状态获取
    public static final String PEERDISCOVERY = "PEERDISCOVERY";

    //第三方组件:共轨压力获取
    public static final String PRESSURE = "PRESSURE";

    //第三方组件:电机控制器获取
    public static final String ELECTRIC = "ELECTRIC";

    //第三方组件:运动控制器获取
    public static final String BOARD = "BOARD";

    //第三方组件:曲轴编码器获取
    public static final String ENCODER = "ENCODER";

    // CAN 拉曲线数据
    public static final String PULL = "PULL";

    // RS485 连接
    public static final String RFANGLE = "RFANGLE";

    public static final String INCLINATION = "INCLINATION";

    public static final String RADIO = "RADIO";

    //拖动循环泵
    public static final String DRAGPUMP = "DRAGPUMP";

    //SYS_SERVER : 获取系统服务状态
    public static final String SYS_SERVER = "SYS_SERVER";

    /**
     * SYS_TCP is a separate key from SYS and SYS_SERVER, and a lookup by one never matches
     * another.
     */
    public static final String SYS_TCP = "SYS_TCP";

    public static final String SIXENTS = "SIXENTS";
}
