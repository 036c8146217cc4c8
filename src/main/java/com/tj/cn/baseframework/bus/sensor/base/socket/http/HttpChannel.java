/*
 * Sends HTTP requests described by HttpWrapper objects and feeds the replies back into the
 * channel. beforeConnect stores the connection parameters that relative URLs need. process creates
 * the transceiver on its first call and routes its success and error results to onReceive and its
 * disconnect to onDisconnect. send then picks a transceiver call by the wrapper's method code and
 * tags the request with the wrapper's hash code, so a reply can be matched to its request. process
 * must run before send, because send calls the transceiver directly.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import com.google.gson.Gson;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.HttpWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ResponseWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.io.File;
import java.util.List;
import java.util.Map;

public class HttpChannel extends TransChannel {
    private HttpTranseiver transeiver;
    private ConnectionParam connection;
    private Gson g = new Gson();
    @Override
    public void beforeConnect(ConnectionParam connectionParam) {
        connection = connectionParam;
    }

    @Override
    public void afterDisConnect() {

    }

    @Override
    public void process() {
        // Only the first call builds and wires the transceiver and reports onConnect; later calls
        // do nothing.
        if(transeiver==null){
            transeiver=TransceiverFactory.create();
            transeiver.setCallback(new TransceiverCallback() {
                @Override
                public void onSuccess(ResponseWrapper data) {
                    // Success and error both go to onReceive; the ResponseWrapper's success flag
                    // is what tells them apart.
                    onReceive(data);
                }

                @Override
                public void onError(ResponseWrapper data) {
                    onReceive(data);
                }

                @Override
                public void onDisconnect() {
                    HttpChannel.this.onDisconnect();
                }
            });
            onConnect();
        }
    }

    @Override
    public void send(Wrapper wrapper) {
        HttpWrapper httpWrapper=(HttpWrapper) wrapper;
        // The tag is the wrapper's hash code as text, the same value HttpServer.request uses as
        // its callback key, so the reply carrying this tag reaches the right callback.
        String tag= String.valueOf(httpWrapper.hashCode());
        String url=httpWrapper.getUrl();
        List<File> files=httpWrapper.getFiles();
        List<Map<String,String>> mapList=httpWrapper.getMapList();
        Map<String,String > map=httpWrapper.getMap();
        // A method code not listed here, such as 1, falls through the switch, and no request is
        // sent.
        switch (wrapper.getMethod()){
            case 2:{
                url=getUrl(url);
                transeiver.get(tag,url,map);
            } break;
            case 3:{
                url=getUrl(url);
                transeiver.post(tag,url,map);
            } break;
            case 4:{
                url=getUrl(url);
                // Gson turns the flat parameter map into a JSON object body.
                String json = g.toJson(map);
                transeiver.postJson(tag,url,json);
            } break;
            case 5:{
                url=getUrl(url);
                transeiver.postBlock(tag,url,map);
            }  break;
            case 14:{
                // Unlike the other cases, this one takes its body and type from the wrapper's own
                // JSON and type fields and ignores the map.
                String type= httpWrapper.getType();
                String json = httpWrapper.getJson();
                url=getUrl(url);
                transeiver.postJsonThree(tag,type,url,json);
            } break;
            case 15:{
                url=getUrl(url);
                transeiver.postImages(tag,url,files,map);
            } break;
            case 16:{
                url=getUrl(url);
                // The list of maps is serialized as a JSON array, one object per map.
                String json=g.toJson(mapList);
                transeiver.postArray(tag,url,json);
            }
            break;
        }
    }

    private String getUrl(String url) {
        if(url.contains("http://")||url.contains("https://")){
            return url;
        }
        String address = connection.getAddress();
        return "http://"+address+url;
    }
}
