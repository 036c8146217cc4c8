/*
 * Carries one HTTP request through a channel. The method code comes through the constructor, and
 * the target url and the optional parts come through setters. Those parts are a parameter map, a
 * list of maps, files, a type string and a JSON body. Every field starts null until its setter is
 * called.
 */
package com.tj.cn.baseframework.bus.sensor.base.wrapper;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * An HTTP request. The method code picks the form (get, post, post json, ...); url is absolute or
 * a path on the configured server.
 */
public class HttpWrapper extends Wrapper {
    private String url;
    private Map<String, String> map;
    private List<Map<String, String>> mapList;
    private List<File> files;
    private String type;
    private String json;

    public HttpWrapper(int method) {
        super(method);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }

    public List<Map<String, String>> getMapList() {
        return mapList;
    }

    public void setMapList(List<Map<String, String>> mapList) {
        this.mapList = mapList;
    }

    public List<File> getFiles() {
        return files;
    }

    public void setFiles(List<File> files) {
        this.files = files;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    @Override
    public String display() {
        // Appends the map and the JSON body only when set, e.g. url "/a", no map and json "{}"
        // give "/a {}". A null url shows as "null".
        return url + (map == null ? "" : " " + map) + (json == null ? "" : " " + json);
    }
}
