// Stand-in for the vendor's cpcomm Uart (RS-232/RS-485 port of the CP service): opens the port
// path as a file, so a pty, a FIFO or a plain file carries the bytes; a reader thread hands what
// arrives to the receive listener. Line settings (485 mode, parity, stop and data bit codes) are
// kept but not applied.
package com.ralvidor.cpcomm.port;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class Uart extends Port {
    private final String path;
    private final int baudrate;
    private final boolean is485;
    private final byte parity;
    private final byte stopBits;
    private final byte dataBits;
    private RandomAccessFile output;
    private FileInputStream in;
    private volatile boolean running;

    public Uart(String path, int baudrate, boolean is485, byte parity, byte stopBits, byte dataBits) {
        this.path = path;
        this.baudrate = baudrate;
        this.is485 = is485;
        this.parity = parity;
        this.stopBits = stopBits;
        this.dataBits = dataBits;
    }

    @Override
    public void start() throws IOException {
        File device = new File(path);
        if (!device.exists()) {
            throw new IOException("no such port: " + path);
        }
        output = new RandomAccessFile(device, "rw");
        if (device.isFile()) {
            output.seek(output.length());
        }
        in = new FileInputStream(device);
        running = true;
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                read();
            }
        }, "Uart-" + path);
        reader.setDaemon(true);
        reader.start();
    }

    private void read() {
        byte[] buffer = new byte[4096];
        while (running) {
            try {
                int size = in.available();
                if (size <= 0) {
                    Thread.sleep(10);
                    continue;
                }
                int len = in.read(buffer, 0, Math.min(size, buffer.length));
                if (len > 0 && receiveListener != null) {
                    byte[] bytes = new byte[len];
                    System.arraycopy(buffer, 0, bytes, 0, len);
                    receiveListener.onReceive(bytes);
                }
            } catch (Exception e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    /**
     * Returns the number of bytes written, or -1 when the port is not open or the write fails.
     */
    @Override
    public int send(byte[] data) {
        if (output == null) {
            return -1;
        }
        try {
            output.write(data);
            return data.length;
        } catch (IOException e) {
            return -1;
        }
    }

    @Override
    public void release() {
        running = false;
        try {
            if (in != null) {
                in.close();
            }
            if (output != null) {
                output.close();
            }
        } catch (IOException ignored) {
        }
        super.release();
    }
}
