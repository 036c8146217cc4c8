package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * 发送数据后，对被动接收的数据进行回调处理
 */
public class MqttCallback implements ParserCallback {



    /**
     * 成功回调
     *
     * @param tag
     * @param msg
     */
    public void onSuccess(String tag, String msg) {

    }

    /**
     * 失败回调
     *
     * @param tag
     * @param errorMsg
     */
    public void onError(String tag, String errorMsg) {

    }

}
