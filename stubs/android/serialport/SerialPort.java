// Stand-in for the android-serialport-api SerialPort (native termios access on the device):
// opens the device path as a file, so a pty, a FIFO or a plain file carries the bytes. Baud rate
// and framing are kept but not applied, since a file has no line settings.
package android.serialport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class SerialPort {
    private final File device;
    private final int baudrate;
    private final int parity;
    private final int dataBits;
    private final int stopBits;
    private RandomAccessFile output;
    private FileInputStream in;
    private FileOutputStream out;

    public SerialPort(File device, int baudrate, int dataBits, int parity, int stopBits) throws IOException {
        this.device = device;
        this.baudrate = baudrate;
        this.parity = parity;
        this.dataBits = dataBits;
        this.stopBits = stopBits;
        if (!device.exists()) {
            throw new IOException("no such device: " + device);
        }
        // Read-write first: it never blocks, and on a FIFO it lets the read-only open below
        // return at once.
        output = new RandomAccessFile(device, "rw");
        if (device.isFile()) {
            output.seek(output.length());
        }
        out = new FileOutputStream(output.getFD());
        in = new FileInputStream(device);
    }

    public static Builder newBuilder(File device, int baudrate) {
        return new Builder(device, baudrate);
    }

    public static Builder newBuilder(String devicePath, int baudrate) {
        return new Builder(new File(devicePath), baudrate);
    }

    public InputStream getInputStream() {
        return in;
    }

    public OutputStream getOutputStream() {
        return out;
    }

    public void close() {
        try {
            in.close();
        } catch (IOException ignored) {
        }
        try {
            output.close();
        } catch (IOException ignored) {
        }
    }

    public static final class Builder {
        private final File device;
        private final int baudrate;
        private int dataBits = 8;
        private int parity = 0;
        private int stopBits = 1;

        private Builder(File device, int baudrate) {
            this.device = device;
            this.baudrate = baudrate;
        }

        public Builder dataBits(int dataBits) {
            this.dataBits = dataBits;
            return this;
        }

        public Builder parity(int parity) {
            this.parity = parity;
            return this;
        }

        public Builder stopBits(int stopBits) {
            this.stopBits = stopBits;
            return this;
        }

        public SerialPort build() throws IOException {
            return new SerialPort(device, baudrate, dataBits, parity, stopBits);
        }
    }
}
