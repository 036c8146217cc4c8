/*
 * Lists the transport kinds, each with an int type and a display label. A static map keyed by type
 * lets fromInt turn a stored integer back into a constant, falling back to SerialPort when the
 * type is unknown. toArray builds the label list in type order.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

public enum  DeviceTransEnum {
    CLOSE(0, "关闭"),
    SerialPort(1, "串口"),
    TCP(2, "TCP"),
    TCPSERVER(3, "TCPSERVER"),
    UDP(4, "UDP"),
    MQTT(5, "MQTT"),
    BlueTooth(6, "蓝牙"),
    File(7, "文件"),
    HTTP(8, "HTTP"),
    CAN(9,"CAN"),
    SDK(10,"SDK");

    private static HashMap<Integer, DeviceTransEnum> maps = new HashMap<>();

    static {
        DeviceTransEnum[] colorCoordinates = DeviceTransEnum.values();
        for (DeviceTransEnum c : colorCoordinates) {
            // Keyed by type; if two constants had the same type, the later one would replace the
            // earlier.
            maps.put(c.type, c);
        }
    }

    private int type;
    private String msg;

    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    DeviceTransEnum(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    /**
     * 获取对象分类
     */
    public static DeviceTransEnum fromInt(int type) {
        DeviceTransEnum c = maps.get(type);
        if (c == null) {
            // An unknown type, for example 11 or -1, gives SerialPort instead of CLOSE or null.
            return SerialPort;
        }
        return c;
    }

    /**
     * 返回string对象
     */
    public static String[] toArray(){
        int length=DeviceTransEnum.values().length;
        String[] value=new String[length];
        for(int i=0;i<length;i++){
            // Looks up types 0 to length-1, so array position i holds the label of type i. This
            // relies on the types running from 0 to 10 without gaps.
            value[i]=maps.get(i).msg;
        }
        return value;
    }
}
