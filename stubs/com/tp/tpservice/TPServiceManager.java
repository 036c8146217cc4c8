// Stand-in for the vendor's TPServiceManager (SDK of the network correction service): connects
// over plain TCP to the configured host and port, sends each GGA sentence as given and returns
// whatever correction bytes the service has sent. Result codes follow the SDK's table: 0 success,
// 3042 incomplete login parameters, 6002 connection failed, 6008 GGA send failed.
package com.tp.tpservice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class TPServiceManager {
    private static final int OK = 0;
    private static final int LOGIN_PARM_ERROR = 3042;
    private static final int CONNECT_ERROR = 6002;
    private static final int GGA_SEND_ERROR = 6008;
    private static TPServiceManager instance;
    private Socket socket;
    private InputStream in;
    private OutputStream out;
    private String mountpoint;

    public static synchronized TPServiceManager getInstance() {
        if (instance == null) {
            instance = new TPServiceManager();
        }
        return instance;
    }

    public void loadSDK() {
    }

    public int initSDK(String user, String pwd, String deviceId, String mountpoint, int mode, int authType) {
        if (user == null || pwd == null || deviceId == null || mountpoint == null) {
            return LOGIN_PARM_ERROR;
        }
        this.mountpoint = mountpoint;
        return OK;
    }

    public synchronized int connectService(String host, int port) {
        stopSDK();
        try {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(host, port), 5000);
            socket = s;
            in = s.getInputStream();
            out = s.getOutputStream();
            return OK;
        } catch (IOException e) {
            return CONNECT_ERROR;
        }
    }

    /**
     * The correction bytes received since the last call, or null when there are none.
     */
    public byte[] getRtcm() throws IOException {
        InputStream stream = in;
        if (stream == null) {
            return null;
        }
        int size = stream.available();
        if (size <= 0) {
            return null;
        }
        byte[] data = new byte[size];
        int len = stream.read(data);
        if (len <= 0) {
            return null;
        }
        if (len < size) {
            byte[] part = new byte[len];
            System.arraycopy(data, 0, part, 0, len);
            return part;
        }
        return data;
    }

    public int sendGGA(String gga) {
        OutputStream stream = out;
        if (stream == null) {
            return GGA_SEND_ERROR;
        }
        try {
            stream.write(gga.getBytes(StandardCharsets.US_ASCII));
            stream.flush();
            return OK;
        } catch (IOException e) {
            return GGA_SEND_ERROR;
        }
    }

    public synchronized void stopSDK() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        socket = null;
        in = null;
        out = null;
    }
}
