package com.tj.cn.baseframework.bus.sensor.expand.cros;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * NTRIP 1.0 requests to a caster: the source table ("GET /"), answered with "SOURCETABLE 200 OK"
 * and one "STR;mount;..." line per mount point, and the data request of a mount point with HTTP
 * Basic authentication, answered with "ICY 200 OK" and then the correction stream.
 */
public class Socket4Cors {
    private static final String USER_AGENT = "NTRIP JavaClient/1.0";

    /**
     * 获取源列表
     */
    public static String Request2NtripServer() {
        return "GET / HTTP/1.0\r\n"
                + "User-Agent: " + USER_AGENT + "\r\n"
                + "Accept: */*\r\n"
                + "Connection: close\r\n"
                + "\r\n";
    }

    /**
     * 请求挂载点差分数据
     */
    public static String Request2NtripServer(NtripParam param) {
        String account = param.getUserId() + ":" + param.getPwd();
        String authorization = Base64.encodeToString(account.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
        return "GET /" + param.getMountpoint() + " HTTP/1.0\r\n"
                + "User-Agent: " + USER_AGENT + "\r\n"
                + "Accept: */*\r\n"
                + "Connection: close\r\n"
                + "Authorization: Basic " + authorization + "\r\n"
                + "\r\n";
    }
}
