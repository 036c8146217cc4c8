/*
 * Lists serial port devices and a fixed set of baud rates, and finds positions in both lists by
 * name.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import android.serialport.SerialPortFinder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类描述：获取相应的设备基础信息
 */

public class SerialDeviceUtil {
    /**
     * The order sets the indexes returned by getStringArray; for example "115200" is index 3.
     */
    private static final String[] baudrate = {"9600","19200","38400","115200","921600"};


    public static String[] getDevice() {
        SerialPortFinder sf = new SerialPortFinder();
        String[] values = sf.getAllDevices();
        //正则表达式
        Pattern xx = Pattern.compile("([A-Za-z0-9]+)\\s\\((.*?)\\)");
        //将匹配到的设备名转换为 /dev/ 下的路径
        for (int i = 0; i < values.length; i++) {
            // Entries shaped like "ttyS1 (driver)" become "/dev/ttyS1"; entries that do not match
            // are returned unchanged.
            String value = values[i];
            Matcher m = xx.matcher(value);
            if (m.find()) {
                values[i] = "/dev/"+m.group(1);
            }
        }
        return  values;
    }

    /**
     * 获取对应设备索引
     * @param name
     * @return
     */
    private static int getAppDeviceNames(String name) {
        // Returns 0 both for the first device and for a name not found, and lists the devices
        // again on every call.
        int index =0;
        String[] devicenames = getDevice();
        for (int i = 0; i <devicenames.length ; i++) {
            if(name.equals(devicenames[i])){
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 获取波特率索引，未找到时返回0
     * @param name
     * @return
     */
    private static int getStringArray(String name) {
        int countIndex = 0;
        for (int i = 0; i <baudrate.length ; i++) {
            if(name.equals(baudrate[i])){
                countIndex = i;
                break;
            }
        }
        return countIndex;
    }

    public static String[] getBaudrate() {
        // Returns the array itself, so a caller that changes an element changes it for every later
        // lookup.
        return baudrate;
    }
}
