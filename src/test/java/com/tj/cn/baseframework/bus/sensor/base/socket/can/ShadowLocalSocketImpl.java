package com.tj.cn.baseframework.bus.sensor.base.socket.can;

import android.net.LocalSocketAddress;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.file.Path;

/**
 * Test shadow: Robolectric's LocalSocket has no socket underneath, so this one connects to a real
 * Unix domain socket: RESERVED names live under /dev/socket, FILESYSTEM names are paths.
 */
@Implements(className = "android.net.LocalSocketImpl", isInAndroidSdk = false)
public class ShadowLocalSocketImpl {
    /**
     * Public and mutable so it can be reassigned before connecting; connect reads it only for
     * names in the RESERVED namespace.
     */
    public static Path reservedDir = Path.of("/dev/socket");
    /**
     * Stays null until connect; only close checks for that.
     */
    private SocketChannel channel;

    /**
     * Does nothing because the channel is opened in connect; sockType is ignored.
     */
    @Implementation
    protected void create(int sockType) {
    }

    @Implementation
    protected void connect(LocalSocketAddress address, int timeout) throws IOException {
        // The timeout is ignored. A RESERVED name such as "can0" becomes reservedDir/can0, which
        // by default is /dev/socket/can0; any other namespace uses the name itself as the path.
        Path path = address.getNamespace() == LocalSocketAddress.Namespace.RESERVED
                ? reservedDir.resolve(address.getName()) : Path.of(address.getName());
        channel = SocketChannel.open(StandardProtocolFamily.UNIX);
        channel.connect(UnixDomainSocketAddress.of(path));
    }

    @Implementation
    protected InputStream getInputStream() {
        return new InputStream() {
            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                // Masking with 0xff turns byte 0xFF into 255 instead of -1, which would be read as
                // end of stream; a negative count from the channel becomes -1.
                return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                // Returns the channel's byte count, which is -1 at end of stream, as the
                // InputStream contract expects.
                return channel.read(ByteBuffer.wrap(b, off, len));
            }
        };
    }

    @Implementation
    protected OutputStream getOutputStream() {
        return new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                ByteBuffer buffer = ByteBuffer.wrap(b, off, len);
                // One channel write may send fewer bytes than remain, so it loops until the buffer
                // is drained.
                while (buffer.hasRemaining()) {
                    channel.write(buffer);
                }
            }
        };
    }

    @Implementation
    protected void shutdownInput() throws IOException {
        channel.shutdownInput();
    }

    @Implementation
    protected void shutdownOutput() throws IOException {
        channel.shutdownOutput();
    }

    @Implementation
    protected void close() throws IOException {
        // Allows close on a socket that never connected.
        if (channel != null) {
            channel.close();
        }
    }
}
