/*
 * Carries the settings of one MQTT connection: the broker address, passed to ConnectionParam, plus
 * the QoS, the login strings and the device identity. The constructor takes only the address. The
 * product id, device name and device key are filled in afterwards through their setters.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;

/**
 * Broker address ("host:port") with the device identity (product id, device name, device key)
 * and the QoS used for every publish and subscribe.
 */
public class MqttConnection extends ConnectionParam {
    /**
     * Starts at 1, and this class declares no setter for it.
     */
    private int qos = 1;
    /**
     * Client id, user name and password have only getters in this class, so they start as null.
     */
    private String clientid;
    private String username;
    private String password;
    private String productId;
    private String deviceName;
    private String devicePsk;

    public MqttConnection(String address) {
        super(address);
    }

    public int getQos() {
        return qos;
    }

    public String getClientid() {
        return clientid;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDevicePsk() {
        return devicePsk;
    }

    public void setDevicePsk(String devicePsk) {
        this.devicePsk = devicePsk;
    }
}
