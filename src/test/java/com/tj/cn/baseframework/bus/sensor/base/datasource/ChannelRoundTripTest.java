/*
 * Exercises each AbsCommunication channel against a real peer in the same process: TCP client and
 * server sockets, UDP multicast, a file replayed as input, file-backed serial ports, an HTTP
 * server, a CP CAN protocol proxy, a Unix-socket CAN daemon and a correction service over TCP.
 * Each test builds a channel from a ConnectionParam, starts it with a Probe bound and waits for
 * the connect event. It then pushes data from the peer side and reads it back through the probe,
 * then writes through the channel and looks for the bytes at the peer. Every started channel is
 * stopped after the test.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.socket.can.ShadowLocalSocketImpl;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.ImpHttp;
import com.tj.cn.baseframework.bus.sensor.expand.sdkcors.SdkCorsParam;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.HttpWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ResponseWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.StringWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.ralvidor.cpcomm.common.CPCanFrameRxListener;
import com.ralvidor.cpcomm.proto.CPVxProtocolProxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * One round trip per channel kind, through the data sources the sensor servers use: bytes fed
 * from outside reach the source's observers, and a write reaches the far end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelRoundTripTest {
    private final List<AbsCommunication> started = new ArrayList<>();

    /** Collects what a data source reports. */
    private static class Probe extends DataSourceObserver {
        /**
         * Counts down on the first connect; later connects leave it at zero.
         */
        final CountDownLatch connected = new CountDownLatch(1);
        /**
         * Unbounded, so adding from the channel's receive side never blocks on the probe.
         */
        final BlockingQueue<Wrapper> received = new LinkedBlockingQueue<>();

        @Override
        public void dataSourceConnect(String type, Wrapper wrapper) {
            connected.countDown();
        }

        @Override
        public void dataSourceRecv(String type, Wrapper wrapper) {
            received.add(wrapper);
        }

        /** Bytes received until they contain expected (stream channels may split a packet). */
        String textUntil(String expected) throws InterruptedException {
            // Bytes are joined as they come and strings get a newline each; other wrapper kinds
            // are dropped. After 5 s it returns what it has, found or not, leaving the verdict to
            // the caller's contains check.
            StringBuilder sb = new StringBuilder();
            long end = System.currentTimeMillis() + 5000;
            while (!sb.toString().contains(expected) && System.currentTimeMillis() < end) {
                // Polling in 100 ms steps lets the deadline be checked even when nothing arrives.
                Wrapper w = received.poll(100, TimeUnit.MILLISECONDS);
                if (w instanceof ByteWrapper) {
                    sb.append(new String(((ByteWrapper) w).getBytes(), StandardCharsets.US_ASCII));
                } else if (w instanceof StringWrapper) {
                    sb.append(((StringWrapper) w).getData()).append('\n');
                }
            }
            return sb.toString();
        }
    }

    private Probe start(AbsCommunication client) throws InterruptedException {
        Probe probe = new Probe();
        // The probe is bound before Start so that a connect reported while starting is not missed.
        client.bindDeviceState("probe", probe);
        client.Start();
        started.add(client);
        return probe;
    }

    private static ByteWrapper bytes(String text) {
        ByteWrapper wrapper = new ByteWrapper();
        // US-ASCII is enough for the command strings these tests send.
        wrapper.setBytes(text.getBytes(StandardCharsets.US_ASCII));
        return wrapper;
    }

    private static String readUntil(InputStream in, String expected) throws Exception {
        StringBuilder sb = new StringBuilder();
        byte[] buffer = new byte[256];
        while (!sb.toString().contains(expected)) {
            // Blocks until data or end of stream; callers set a socket timeout, so a missing reply
            // ends the test with an exception instead of hanging.
            int len = in.read(buffer);
            if (len < 0) {
                break;
            }
            sb.append(new String(buffer, 0, len, StandardCharsets.US_ASCII));
        }
        return sb.toString();
    }

    private static int freePort() throws Exception {
        // Port 0 lets the system pick a free port; the socket closes on return, so the number is
        // only likely, not certain, to be free when the channel binds it.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @After
    public void stop() {
        for (AbsCommunication client : started) {
            client.Stop();
        }
    }

    @Test
    public void tcpClient() throws Exception {
        // Backlog 1 on the loopback address: the test expects exactly one connection, from the
        // client under test.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // A 5 s accept timeout turns a client that never connects into a failure instead of a
            // hang.
            server.setSoTimeout(5000);
            ImpTcpClient client = new ImpTcpClient("TCP", new ConnectionParam("127.0.0.1:" + server.getLocalPort()));
            Probe probe = start(client);
            try (Socket peer = server.accept()) {
                peer.setSoTimeout(5000);
                assertTrue(probe.connected.await(5, TimeUnit.SECONDS));
                peer.getOutputStream().write("$PING\r\n".getBytes(StandardCharsets.US_ASCII));
                // textUntil is used because TCP may split the line over several reads.
                assertTrue(probe.textUntil("$PING\r\n").contains("$PING\r\n"));
                assertTrue(client.write(bytes("PONG\r\n")));
                assertTrue(readUntil(peer.getInputStream(), "PONG\r\n").contains("PONG\r\n"));
            }
        }
    }

    @Test
    public void tcpServer() throws Exception {
        int port = freePort();
        ImpTcpServer server = new ImpTcpServer("TCPSERVER", new ConnectionParam("0.0.0.0:" + port));
        Probe probe = start(server);
        // The server reports connected before any peer exists, so listening alone raises the
        // event.
        assertTrue(probe.connected.await(5, TimeUnit.SECONDS));
        try (Socket peer = new Socket()) {
            peer.connect(new InetSocketAddress("127.0.0.1", port), 5000);
            peer.setSoTimeout(5000);
            peer.getOutputStream().write("01030400".getBytes(StandardCharsets.US_ASCII));
            assertTrue(probe.textUntil("01030400").contains("01030400"));
            assertTrue(server.write(bytes("0103")));
            assertTrue(readUntil(peer.getInputStream(), "0103").contains("0103"));
        }
    }

    /** The channel's own socket has multicast loopback off, so its datagrams to the group are not seen on this host. */
    @Test
    public void udpMulticast() throws Exception {
        int port = freePort();
        InetAddress group = InetAddress.getByName("239.255.42.99");
        ImpUdpMulticast udp = new ImpUdpMulticast("UDP", new ConnectionParam("239.255.42.99:" + port));
        Probe probe = start(udp);
        try (MulticastSocket peer = new MulticastSocket()) {
            byte[] data = "$GNGGA,1\r\n".getBytes(StandardCharsets.US_ASCII);
            String text = "";
            // Up to 20 sends, each waiting up to 5 s, because a datagram sent before the channel
            // has joined the group is lost and not resent.
            for (int i = 0; i < 20 && !text.contains("$GNGGA,1"); i++) {
                peer.send(new DatagramPacket(data, data.length, group, port));
                text = probe.textUntil("$GNGGA,1");
            }
            assertTrue(text.contains("$GNGGA,1"));
            // Connect is checked only after data has arrived, since by then the channel must be
            // up.
            assertTrue(probe.connected.await(5, TimeUnit.SECONDS));
            // Only write's return value is checked here.
            assertTrue(udp.write(bytes("$CMD\r\n")));
        }
    }

    @Test
    public void fileReplayBothWays() throws Exception {
        File file = File.createTempFile("replay", ".txt");
        Files.write(file.toPath(), "$GNGGA,A\r\n$GNGGA,B\r\n".getBytes(StandardCharsets.US_ASCII));
        ImpFile replay = new ImpFile("FILE", new ConnectionParam(file.getAbsolutePath() + ":10"));
        Probe probe = start(replay);
        assertTrue(probe.connected.await(5, TimeUnit.SECONDS));
        String text = probe.textUntil("$GNGGA,B");
        // The file comes back as StringWrapper lines without their CR LF: textUntil adds \n per
        // line, so the text holds $GNGGA,A\n$GNGGA,B. Byte chunks would have kept \r\n and failed
        // this check.
        assertTrue(text, text.contains("$GNGGA,A\n$GNGGA,B"));
        StringWrapper line = new StringWrapper();
        line.setData("$CMD\r\n");
        // A string written to the replay channel is appended to the same file it reads from.
        assertTrue(replay.write(line));
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII).endsWith("$CMD\r\n"));
    }

    @Test
    public void serialPortOnFile() throws Exception {
        File port = File.createTempFile("ttyS", "");
        Files.write(port.toPath(), "$GNRMC,1\r\n".getBytes(StandardCharsets.US_ASCII));
        // The serial channel opens a regular file by path, so the file's contents are read as
        // input and writes land at its end.
        ImpSerialPort serial = new ImpSerialPort("SERIAL", new ConnectionParam(port.getAbsolutePath() + ":115200"));
        Probe probe = start(serial);
        assertTrue(probe.connected.await(5, TimeUnit.SECONDS));
        assertTrue(probe.textUntil("$GNRMC,1\r\n").contains("$GNRMC,1\r\n"));
        assertTrue(serial.write(bytes("$CFG\r\n")));
        // The sleep gives the write time to reach the file; the CP UART case below checks right
        // away.
        Thread.sleep(200);
        assertTrue(new String(Files.readAllBytes(port.toPath()), StandardCharsets.US_ASCII).endsWith("$CFG\r\n"));
    }

    @Test
    public void cpUartOnFile() throws Exception {
        File port = File.createTempFile("ttyCP", "");
        Files.write(port.toPath(), "AT+OK\r\n".getBytes(StandardCharsets.US_ASCII));
        ConnectionParam param = new ConnectionParam(port.getAbsolutePath() + ":9600");
        // Serial type 1 is the only difference from the plain serial case; the round trip is
        // checked the same way.
        param.setSerialType(1);
        ImpSerialPort serial = new ImpSerialPort("CPUART", param);
        Probe probe = start(serial);
        assertTrue(probe.connected.await(5, TimeUnit.SECONDS));
        assertTrue(probe.textUntil("AT+OK\r\n").contains("AT+OK\r\n"));
        assertTrue(serial.write(bytes("AT\r\n")));
        assertTrue(new String(Files.readAllBytes(port.toPath()), StandardCharsets.US_ASCII).endsWith("AT\r\n"));
    }

    @Test
    public void httpGetToLoopbackServer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/basic/echo", exchange -> {
            // The handler echoes the query string, so the reply text shows the map entry became
            // id=7 on the URL.
            byte[] body = ("got " + exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            ImpHttp http = new ImpHttp("HTTP", new ConnectionParam("127.0.0.1:" + server.getAddress().getPort()));
            Probe probe = start(http);
            assertTrue(probe.connected.await(5, TimeUnit.SECONDS));
            HttpWrapper request = new HttpWrapper(2);
            request.setUrl("/basic/echo");
            request.setMap(Collections.singletonMap("id", "7"));
            assertTrue(http.write(request));
            Wrapper reply = probe.received.poll(5, TimeUnit.SECONDS);
            assertTrue(reply instanceof ResponseWrapper);
            ResponseWrapper response = (ResponseWrapper) reply;
            assertTrue(response.isSuccess());
            // The response's tag is the request's hashCode as a string, which is how a reply is
            // matched to the request that caused it.
            assertEquals(String.valueOf(request.hashCode()), response.getTag());
            assertEquals("got id=7", response.getData());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void cpCanBothWays() throws Exception {
        ConnectionParam param = new ConnectionParam("0:250000");
        // Pad type 1 routes this ImpCan through the CP protocol proxy that the peer below connects
        // to; the daemon test leaves the pad type unset.
        param.setPadType(1);
        ImpCan can = new ImpCan("CAN0_INIT", param);
        Probe probe = start(can);
        assertTrue(probe.connected.await(5, TimeUnit.SECONDS));
        final BlockingQueue<int[]> onBus = new LinkedBlockingQueue<>();
        CPVxProtocolProxy peer = new CPVxProtocolProxy();
        peer.setCanFrameRxListener(new CPCanFrameRxListener() {
            @Override
            public void onReceive(int ch, int id, boolean isExt, boolean isRtr, int dlen, byte[] frameData) {
                onBus.add(new int[]{ch, id, dlen, frameData[0]});
            }
        });
        peer.connect(null, null);
        try {
            // device "0" is CP channel 1
            peer.sendCanFrame(1, 0x185, false, false, 4, new byte[]{0x10, 0x27, 0, 0});
            Wrapper in = probe.received.poll(5, TimeUnit.SECONDS);
            assertTrue(in instanceof CanWrapper);
            // The id and all four data bytes arrive unchanged from peer to probe.
            assertEquals(0x185, ((CanWrapper) in).getCanId());
            assertArrayEquals(new byte[]{0x10, 0x27, 0, 0}, ((CanWrapper) in).getData());
            assertTrue(can.write(new CanWrapper(7, 0x110, new byte[]{5, 0, 0, 0})));
            // The frame arrives on channel 1, the one device "0" maps to, not the 7 given to the
            // wrapper; dlen 4 and first byte 5 match what was written.
            assertArrayEquals(new int[]{1, 0x110, 4, 5}, onBus.poll(5, TimeUnit.SECONDS));
            // once stopped, the channel is off the bus and sends nothing
            can.Stop();
            assertFalse(can.write(new CanWrapper(7, 0x110, new byte[]{6, 0, 0, 0})));
            assertNull(onBus.poll(300, TimeUnit.MILLISECONDS));
        } finally {
            peer.release();
        }
    }

    /** CanChannel talks to the CAN daemon through the local socket "gnteksocket"; the test plays the daemon. */
    @Test
    @Config(shadows = ShadowLocalSocketImpl.class)
    public void canDaemonBothWays() throws Exception {
        File dir = Files.createTempDirectory("socket").toFile();
        // Pointing the shadow at a temp directory lets the channel's local socket resolve to the
        // Unix socket bound below.
        ShadowLocalSocketImpl.reservedDir = dir.toPath();
        try (ServerSocketChannel daemon = ServerSocketChannel.open(StandardProtocolFamily.UNIX)) {
            daemon.bind(UnixDomainSocketAddress.of(new File(dir, "gnteksocket").toPath()));
            ImpCan can = new ImpCan("CAN0_INIT", new ConnectionParam("0:250000"));
            Probe probe = start(can);
            // accept runs after start, so the channel must connect to the daemon on its own during
            // Start.
            try (SocketChannel peer = daemon.accept()) {
                assertTrue(probe.connected.await(5, TimeUnit.SECONDS));
                // received frame: 3 header bytes, id big-endian, length, data
                peer.write(ByteBuffer.wrap(new byte[]{0, 0, 0, 0, 0, 0x01, (byte) 0x85, 2, 0x10, 0x27}));
                Wrapper in = probe.received.poll(5, TimeUnit.SECONDS);
                assertTrue(in instanceof CanWrapper);
                assertEquals(0x185, ((CanWrapper) in).getCanId());
                assertArrayEquals(new byte[]{0x10, 0x27}, ((CanWrapper) in).getData());
                assertTrue(can.write(new CanWrapper(7, 0x110, new byte[]{5, 6})));
                // The outgoing frame is read as 17 bytes, a different layout from the 10-byte
                // received frame.
                ByteBuffer out = ByteBuffer.allocate(17);
                while (out.hasRemaining()) {
                    peer.read(out);
                }
                byte[] frame = out.array();
                assertEquals(0, frame[1]);
                // Bytes 2 to 10 carry id 0x110 big-endian, length 2, two zero bytes, then the data
                // 5, 6. Byte 0 and the trailing bytes are not checked.
                assertArrayEquals(new byte[]{0, 0, 0x01, 0x10, 2, 0, 0, 5, 6}, java.util.Arrays.copyOfRange(frame, 2, 11));
            }
        }
    }

    /** The correction service (TPServiceManager stand-in over TCP): corrections come in, GGA goes out. */
    @Test
    public void correctionSdkBothWays() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(5000);
            // The peer here only accepts the socket, so nothing in this test checks these fields.
            SdkCorsParam param = new SdkCorsParam("127.0.0.1:" + server.getLocalPort());
            param.setAk("ak");
            param.setAs("as");
            param.setSn("sn");
            param.setMountpoint("RTCM32");
            ImpApi sdk = new ImpApi("SDKCORS", param);
            Probe probe = start(sdk);
            try (Socket peer = server.accept()) {
                peer.setSoTimeout(5000);
                assertTrue(probe.connected.await(5, TimeUnit.SECONDS));
                // The probe is then searched only for the text AB, the last two of these bytes.
                peer.getOutputStream().write(new byte[]{(byte) 0xD3, 0, 2, 0x41, 0x42});
                assertTrue(probe.textUntil("AB").contains("AB"));
                assertTrue(sdk.write(bytes("$GNGGA,X\r\n")));
                // The GGA line written through the channel reaches the peer unchanged.
                assertTrue(readUntil(peer.getInputStream(), "$GNGGA,X\r\n").contains("$GNGGA,X\r\n"));
            }
        }
    }
}
