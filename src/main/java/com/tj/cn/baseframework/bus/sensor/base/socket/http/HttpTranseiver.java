/*
 * Base class for HTTP transceivers: subclasses implement the request methods and report results
 * through onSuccess and onError. These wrap the tag and text in a ResponseWrapper with a success
 * flag and pass it to the callback set by setCallback; with no callback set, results are dropped.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.ResponseWrapper;

import java.io.File;
import java.util.List;
import java.util.Map;

public abstract class HttpTranseiver {
    private TransceiverCallback callback;

    public void setCallback(TransceiverCallback callback) {
        this.callback = callback;
    }

    public TransceiverCallback getCallback() {
        return callback;
    }

    public void onSuccess(String tag, String data) {
        ResponseWrapper wrapper = new ResponseWrapper();
        wrapper.setSuccess(true);
        wrapper.setData(data);
        wrapper.setTag(tag);
        // The callback is read once into a local, so the null check and the call use the same
        // reference.
        TransceiverCallback callback = getCallback();
        if (callback != null) {
            callback.onSuccess(wrapper);
        }
    }

    public void onError(String tag, String errorMsg) {
        ResponseWrapper wrapper = new ResponseWrapper();
        wrapper.setSuccess(false);
        // An error message goes into the data field, just as a success body does, so receivers
        // must check the success flag to tell them apart.
        wrapper.setData(errorMsg);
        wrapper.setTag(tag);
        TransceiverCallback callback = getCallback();
        if (callback != null) {
            callback.onError(wrapper);
        }
    }

    public abstract void get(String tag, String url, Map<String, String> params);

    public abstract boolean getBlock(String tag, String url, Map<String, String> params);

    public abstract void post(String tag, String url, Map<String, String> params);

    public abstract void postJson(String tag, String url, String json);

    public abstract boolean postBlock(String tag, String url, Map<String, String> params);

    public abstract void postJsonBlock(String tag, String url, String json);
    public abstract void postArray(String tag, String url, String json);

    public abstract void postImages(String tag, String url, List<File> files, Map<String, String> params);

    /**
     * Takes an extra type argument; HttpChannel passes the wrapper's type here for method code 14.
     */
    public abstract void postJsonThree(String tag, String type, String url, String json);
}
