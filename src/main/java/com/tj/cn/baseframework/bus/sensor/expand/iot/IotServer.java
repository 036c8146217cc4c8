/*
 * Uploads piling progress, pile results and location data over MQTT by wrapping each data bean in
 * one common JSON envelope and sending it with the inherited publish. Each upload method follows
 * the same steps. It fills a TJKJPayloadBean with the device name, secret and product key from
 * SysOperator, and with an id and timestamp taken from the current time. It then sets a fixed
 * method string, sys and version, and puts the bean serialized by Gson into params. Finally it
 * serializes the whole envelope and publishes it to a topic from Urls. The methods differ only in
 * the topic, the method string and the bean type.
 */
package com.tj.cn.baseframework.bus.sensor.expand.iot;

import android.util.Log;

import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.api.Urls;
import com.tj.cn.baseframework.bean.ReqLocationDataBean;
import com.tj.cn.baseframework.bean.ReqPilingDataBean;
import com.tj.cn.baseframework.bean.ReqResultDataBean;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.MqttConnection;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.MqttServer;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.bean.TJKJPayloadBean;
import com.tj.cn.commonutils.utils.jsonHelper.GsonUtil;

import java.util.Date;

/**
 * 基于MQTT的物联网上传服务
 */
public class IotServer extends MqttServer {
    private static final String TAG = "IotServer";
    private String productId;
    private String deviceName;
    private String devicePsk;
    private Gson gson;

    /**
     * Builds the shared Gson instance, which all three upload methods dereference, so it must
     * exist before any upload runs.
     */
    public IotServer(String key, MqttConnection connect) {
        super(key, connect);
        productId = connect.getProductId();
        deviceName = connect.getDeviceName();
        devicePsk = connect.getDevicePsk();
        gson = GsonUtil.build();
    }

    /**
     * 物模型上传
     */
    public void uploadPiling(ReqPilingDataBean model) {
        String topic = Urls.TOPIC_PILING();
        Log.i(TAG, "topic---" + topic);
        TJKJPayloadBean uploadDataBean = new TJKJPayloadBean();
        uploadDataBean.setDevicename(SysOperator.getDeviceName());
        uploadDataBean.setDevicesecret(SysOperator.getDeviceSecret());
        uploadDataBean.setProductkey(SysOperator.getProductKey());
        // The id and the timestamp come from one millisecond reading. Two uploads in the same
        // millisecond therefore carry the same id.
        long time = new Date().getTime();
        uploadDataBean.setId(String.valueOf(time));
        uploadDataBean.setTimestamp(time);
        uploadDataBean.setMethod("thing/event/property/post");
        uploadDataBean.setSys("{'d':'ok'}");
        uploadDataBean.setVersion("1.0");
        // params holds a JSON string, so the second toJson call below escapes it as a string value
        // inside the envelope instead of nesting it as an object.
        String paramsString = gson.toJson(model);
        uploadDataBean.setParams(paramsString);
        String json = gson.toJson(uploadDataBean);
        Log.i(TAG, "过程" + paramsString.toString());
        // The publish step inherited from MqttServer sends the finished envelope on the piling
        // topic.
        publish(topic, json);
    }

    /**
     * 监检结果
     */
    public void UploadPileResult(ReqResultDataBean reqResultDataBean) {
        String topic = Urls.TOPIC_RESULT();
        TJKJPayloadBean uploadDataBean = new TJKJPayloadBean();
        uploadDataBean.setDevicename(SysOperator.getDeviceName());
        uploadDataBean.setDevicesecret(SysOperator.getDeviceSecret());
        uploadDataBean.setProductkey(SysOperator.getProductKey());
        long time = new Date().getTime();
        uploadDataBean.setId(String.valueOf(time));
        uploadDataBean.setTimestamp(time);
        // The method value marks this envelope as a result event, while the rest of the envelope
        // matches uploadPiling.
        uploadDataBean.setMethod("thing/event/result/post");
        uploadDataBean.setSys("{'d':'ok'}");
        uploadDataBean.setVersion("1.0");
        String paramsString = gson.toJson(reqResultDataBean);
        uploadDataBean.setParams(paramsString);
        Log.i(TAG, "成果" + paramsString.toString());
        String json = gson.toJson(uploadDataBean);
        publish(topic, json);
    }

    /**
     * 位置上传
     */
    public void UploadLocation(ReqLocationDataBean reqLocationDataBean) {
        String topic = Urls.TOPIC_LOCATION();
        TJKJPayloadBean uploadDataBean = new TJKJPayloadBean();
        uploadDataBean.setDevicename(SysOperator.getDeviceName());
        uploadDataBean.setDevicesecret(SysOperator.getDeviceSecret());
        uploadDataBean.setProductkey(SysOperator.getProductKey());
        long time = new Date().getTime();
        uploadDataBean.setId(String.valueOf(time));
        uploadDataBean.setTimestamp(time);
        // The location event uses the same envelope layout, with its own topic and method value.
        uploadDataBean.setMethod("thing/event/location/post");
        uploadDataBean.setSys("{'d':'ok'}");
        uploadDataBean.setVersion("1.0");
        String paramsString = gson.toJson(reqLocationDataBean);
        uploadDataBean.setParams(paramsString);
        Log.i(TAG, "位置"+paramsString.toString());
        String json = gson.toJson(uploadDataBean);
        publish(topic, json);
    }
}
