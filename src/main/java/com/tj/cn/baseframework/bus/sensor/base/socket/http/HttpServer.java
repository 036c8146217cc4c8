/*
 * Serves HTTP requests as a sensor server. The constructor wires an ImpHttp client and an
 * HttpParser into an HttpDevice and registers it. request stores the caller's callback under the
 * wrapper's hash-code tag, then writes the wrapper through the device. When the parser reports a
 * result for a tag, the stored callback gets the data first, then subject observers get the tag,
 * and the entry is removed.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.HttpWrapper;

import java.util.concurrent.ConcurrentHashMap;

public class HttpServer extends SensorServer<HttpObserver, HttpSubject> {

    private final String TAG = "HttpServer";
    /**
     * Holds pending per-request callbacks by tag. Two wrappers with equal hash codes share one
     * key, so the later callback replaces the earlier one.
     */
    private ConcurrentHashMap<String, HttpCallback> callbackMap = new ConcurrentHashMap<>();
    private HttpDevice device;
    private ConnectionParam connection;

    public HttpServer(String sensorKey, final ConnectionParam connection) {
        super(sensorKey, new SubjectFactory<HttpSubject>() {
            @Override
            public HttpSubject create() {
                return new HttpSubject();
            }
        });
        this.connection = connection;
        ImpHttp client = new ImpHttp(sensorKey, connection);
        HttpCallback realCallback = new HttpCallback() {

            @Override
            public void onSuccess(String tag, String data) {
                HttpCallback callback = callbackMap.get(tag);
                if (callback != null) {
                    callback.onSuccess(data);
                }
                if (subject != null) {
                    subject.onSuccess(tag);
                }

                // Removing the entry only after both notifications makes the first result for a
                // tag its last callback; a repeated result for the tag still reaches the subject.
                callbackMap.remove(tag);
            }

            @Override
            public void onError(String tag, String errorMsg) {
                HttpCallback callback = callbackMap.get(tag);
                if (callback != null) {
                    callback.onError(errorMsg);
                }
                if (subject != null) {
                    subject.onError(tag);
                }
                callbackMap.remove(tag);
            }
        };
        HttpParser parser = new HttpParser(sensorKey, realCallback);
        device = new HttpDevice(sensorKey, client, parser);
        registerDevice(device);
    }

    public void request(final HttpWrapper wrapper, final HttpCallback callback) {
        try {
            String tag = String.valueOf(wrapper.hashCode());
            // The callback is stored before the write, so a reply that arrives quickly can still
            // find it.
            callbackMap.put(tag, callback);
            device.blockWrite(wrapper);
        } catch (Exception e) {
            // A failed write is only logged: the caller's callback is never invoked, and its entry
            // stays in the map.
            Log.e(TAG, "goTo fun Exception:" + e.getMessage());
        }
    }

    @Override
    public boolean checkDevice(SensorServer oldServer) {
        HttpServer httpServer = (HttpServer) oldServer;
        ConnectionParam old = httpServer.connection;
        // Returns true when the addresses differ: an old "a:80" against a new "b:80" gives true,
        // and equal addresses give false.
        return !old.getAddress().equals(connection.getAddress());
    }


}
