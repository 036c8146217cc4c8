/*
 * Holds the three login strings that TJKJSign.sign fills through these setters before returning
 * the object: client id, user name and password. Each stays null until its setter is called.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.sign;

/**
 * MQTT credentials produced by TJKJSign.
 */
public class SignInfo {
    private String clientid;
    private String username;
    private String password;

    public String getClientid() {
        return clientid;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
