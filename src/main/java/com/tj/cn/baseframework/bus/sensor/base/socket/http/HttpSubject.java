/*
 * Passes HTTP request outcomes to observers, carrying only the request tag; each method wraps the
 * matching observer call in an ObserverNotify for notifySubject.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class HttpSubject extends Subject<HttpObserver> {
    /**
     * Observers get only the tag; the response body goes to the per-request callback in
     * HttpServer.
     */
    public void onSuccess(final String tag) {
        notifySubject(new ObserverNotify<HttpObserver>() {
            @Override
            public void notify(HttpObserver httpObserver) {
                httpObserver.onSuccess(tag);
            }
        });
    }
    public void onError(final String tag) {
        notifySubject(new ObserverNotify<HttpObserver>() {
            @Override
            public void notify(HttpObserver httpObserver) {
                httpObserver.onError(tag);
            }
        });
    }
}
