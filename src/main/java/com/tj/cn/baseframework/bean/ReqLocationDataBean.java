/*
 * Builds the location heartbeat payload. It has setters only, because Gson reads the fields
 * directly when it builds the JSON.
 */
package com.tj.cn.baseframework.bean;

/**
 * 位置心跳（IotServer.UploadLocation），以 Gson 转为 params 内容，成员名即 JSON 键名
 */
public class ReqLocationDataBean {
    /**
     * The capitalised field names are the JSON keys themselves, so renaming a field, even only its
     * case, changes the message the server receives.
     */
    private String DateTime;//时间
    private double Lat;//纬度
    private double Lon;//经度
    private double Elevation;//高程
    /**
     * The age and the satellite count are whole numbers, and the three solution states are int
     * codes whose meaning this class does not define.
     */
    private int Differtime;//差分龄期
    private int SatCount;//卫星数
    private int GnssLocation;//定位天线解状态
    private int GnssOrienteering;//定向天线解状态
    private int GnssHigth;//高程解状态
    private double CourseAngle;//航向角
    private String SensorAttribute;//传感器属性

    public void setDateTime(String dateTime) {
        DateTime = dateTime;
    }

    public void setLat(double lat) {
        Lat = lat;
    }

    public void setLon(double lon) {
        Lon = lon;
    }

    public void setElevation(double elevation) {
        Elevation = elevation;
    }

    public void setDiffertime(int differtime) {
        Differtime = differtime;
    }

    public void setSatCount(int satCount) {
        SatCount = satCount;
    }

    public void setGnssLocation(int gnssLocation) {
        GnssLocation = gnssLocation;
    }

    public void setGnssOrienteering(int gnssOrienteering) {
        GnssOrienteering = gnssOrienteering;
    }

    public void setGnssHigth(int gnssHigth) {
        GnssHigth = gnssHigth;
    }

    public void setCourseAngle(double courseAngle) {
        CourseAngle = courseAngle;
    }

    public void setSensorAttribute(String sensorAttribute) {
        SensorAttribute = sensorAttribute;
    }
}
