/*
 * Stand-in for an NTRIP caster (the network RTK correction server that CrosServer and the
 * mount-point button of DiffDeviceFragment talk to). It can't be had here, so this small NTRIP 1.0
 * caster runs on a loopback port: "GET / " answers the source table, "GET /<mount>" with the right
 * Basic credentials answers "ICY 200 OK" and then streams the bytes of the file <dir>/<mount>
 * (over and over, one chunk per interval); what the rover sends up (its GGA) is kept in
 * <dir>/<mount>.up.
 *
 *   java standin.server.NtripCaster <port> <mount-dir> <user> <password>
 */
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

public class NtripCaster implements Runnable {
    private final ServerSocket server;
    private final File dir;
    private final String auth;
    private volatile boolean running = true;

    public NtripCaster(int port, File dir, String user, String password) throws IOException {
        // Binds to the loopback address only, with a backlog of 16, so only clients on the same
        // machine can connect, unlike a caster on the network.
        this.server = new ServerSocket(port, 16, InetAddress.getLoopbackAddress());
        this.dir = dir;
        this.auth = "Basic " + Base64.getEncoder()
                .encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public NtripCaster start() {
        Thread t = new Thread(this, "ntrip-caster");
        t.setDaemon(true);
        t.start();
        return this;
    }

    public void stop() throws IOException {
        running = false;
        server.close();
    }

    @Override
    public void run() {
        while (running) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "ntrip-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    String sourceTable() {
        StringBuilder body = new StringBuilder();
        String[] mounts = dir.list((d, n) -> !n.endsWith(".up"));
        if (mounts != null) {
            Arrays.sort(mounts);
            for (String m : mounts) {
                body.append("STR;").append(m).append(';').append(m)
                        .append(";RTCM 3.2;;2;GPS+BDS;STANDIN;CHN;0.00;0.00;1;0;standin;none;B;N;0;\r\n");
            }
        }
        body.append("ENDSOURCETABLE\r\n");
        return "SOURCETABLE 200 OK\r\nServer: standin NTRIP caster\r\nContent-Type: text/plain\r\n"
                + "Content-Length: " + body.length() + "\r\n\r\n" + body;
    }

    private void serve(Socket s) {
        try (Socket socket = s) {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            String header = readHeader(in);
            String[] first = header.split("\r\n")[0].split(" ");
            String path = first.length > 1 ? first[1] : "/";
            String mount = path.startsWith("/") ? path.substring(1) : path;
            File file = new File(dir, mount);
            if (mount.isEmpty() || mount.contains("/") || !file.isFile()) {
                out.write(sourceTable().getBytes(StandardCharsets.US_ASCII));
                out.flush();
                return;
            }
            if (!header.toLowerCase().contains("authorization: " + auth.toLowerCase())) {
                out.write("HTTP/1.0 401 Unauthorized\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                return;
            }
            out.write("ICY 200 OK\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            Thread up = new Thread(() -> keepUpstream(in, new File(dir, mount + ".up")), "ntrip-up");
            up.setDaemon(true);
            up.start();
            byte[] data = Files.readAllBytes(file.toPath());
            int pos = 0;
            // Unlike a real caster, which relays live corrections from base stations as they
            // arrive, this loop replays one fixed file in chunks of up to 256 bytes every 200 ms.
            // For a 600-byte file it sends bytes 0-255, then 256-511, then 512-599, and wraps back
            // to 0.
            while (running && !socket.isClosed() && data.length > 0) {
                int n = Math.min(256, data.length - pos);
                out.write(data, pos, n);
                out.flush();
                pos = (pos + n) % data.length;
                Thread.sleep(200);
            }
        } catch (IOException | InterruptedException e) {
            // client gone
        }
    }

    private static void keepUpstream(InputStream in, File upFile) {
        byte[] buf = new byte[1024];
        try (FileOutputStream fos = new FileOutputStream(upFile, true)) {
            int n;
            while ((n = in.read(buf)) > 0) {
                fos.write(buf, 0, n);
                fos.flush();
            }
        } catch (IOException e) {
            // client gone
        }
    }

    private static String readHeader(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            bos.write(c);
            String s = bos.toString("US-ASCII");
            if (s.endsWith("\r\n\r\n") || bos.size() > 8192) {
                return s;
            }
        }
        return bos.toString("US-ASCII");
    }

    public static void main(String[] args) throws Exception {
        NtripCaster caster = new NtripCaster(Integer.parseInt(args[0]), new File(args[1]), args[2], args[3]);
        System.out.println("NTRIP caster on 127.0.0.1:" + caster.getPort() + " serving " + args[1]);
        caster.run();
    }
}
