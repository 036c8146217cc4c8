package com.tj.cn.baseframework.bus.sensor.expand.cros;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * NTRIP 1.0 requests (jobs G2, I3).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Socket4CorsTest {

    @Test
    public void mountRequestCarriesBasicAuthAndSourceTableAsksRoot() {
        NtripParam param = new NtripParam();
        param.setUserId("user");
        param.setPwd("pass");
        param.setMountpoint("RTCM32");
        String request = Socket4Cors.Request2NtripServer(param);
        assertTrue(request.startsWith("GET /RTCM32 HTTP/1.0\r\n"));
        assertTrue(request.contains("\r\nAuthorization: Basic dXNlcjpwYXNz\r\n"));
        assertTrue(request.endsWith("\r\n\r\n"));

        String table = Socket4Cors.Request2NtripServer();
        assertTrue(table.startsWith("GET / HTTP/1.0\r\nUser-Agent: NTRIP "));
        assertEquals(-1, table.indexOf("Authorization"));
    }
}
