/*
 * Runs a TCP server on the ServerSocket it is given. start sets the run flag and runs the accept
 * loop on a new thread. That loop records each accepted client with its IP in a shared map and
 * starts one reader thread per client. Each reader passes every chunk it reads to onClientReceive,
 * then removes and closes its client when the stream ends or fails. stop clears the flag, closes
 * every socket and calls onServerClose; the subclass supplies all six callbacks.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.tcp.server;

import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Accepts clients on a listening socket, reads each client on its own thread and reports through
 * the abstract callbacks. send writes to every connected client.
 */
public abstract class ServerSocketTransceiver implements Runnable {
    private static final String TAG = "ServerSocketTransceiver";
    private ServerSocket serverSocket;
    /**
     * Shared by the accept loop and every reader thread. Clearing it ends both loops and keeps
     * errors from sockets closed by stop out of the log and the callbacks.
     */
    private AtomicBoolean runFlag = new AtomicBoolean(false);
    /**
     * Maps each live socket to its IP string. It is a concurrent map so that readers can remove
     * entries while send and stop iterate over the keys.
     */
    private ConcurrentHashMap<Socket, String> clients = new ConcurrentHashMap<>();

    public ServerSocketTransceiver(ServerSocket serverSocket) {
        this.serverSocket = serverSocket;
    }

    public void start() {
        runFlag.set(true);
        new Thread(this).start();
    }

    /**
     * Closes the listening socket and every client; onServerClose fires even if closing throws.
     */
    public void stop() {
        runFlag.set(false);
        try {
            serverSocket.close();
            for (Socket client : clients.keySet()) {
                client.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "stop:" + e.getMessage());
        } finally {
            clients.clear();
            onServerClose();
        }
    }

    public boolean send(byte[] bytes) {
        // Becomes true once a write succeeds for at least one client, so with no clients send
        // returns false. A client whose write fails is reported through onClientError but stays in
        // the map.
        boolean sent = false;
        for (Socket client : clients.keySet()) {
            try {
                OutputStream out = client.getOutputStream();
                out.write(bytes);
                out.flush();
                sent = true;
            } catch (Exception e) {
                onClientError(clients.get(client));
            }
        }
        return sent;
    }

    @Override
    public void run() {
        onServerOpen();
        while (runFlag.get()) {
            try {
                final Socket client = serverSocket.accept();
                final String ip = client.getInetAddress().getHostAddress();
                clients.put(client, ip);
                onClientConnect(ip);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        read(client, ip);
                    }
                }).start();
            } catch (Exception e) {
                // After stop closes the server socket, accept throws; this flag check keeps that
                // expected exception out of the log.
                if (runFlag.get()) {
                    Log.e(TAG, "accept:" + e.getMessage());
                }
            }
        }
    }

    private void read(Socket client, String ip) {
        byte[] buffer = new byte[4096];
        try {
            InputStream in = client.getInputStream();
            int len;
            // A read of -1 at end of stream ends the loop. Each chunk is copied to its exact
            // length so the 4096-byte buffer can be reused, e.g. a 10-byte read yields a 10-byte
            // array.
            while (runFlag.get() && (len = in.read(buffer)) > 0) {
                byte[] received = new byte[len];
                System.arraycopy(buffer, 0, received, 0, len);
                onClientReceive(ip, received);
            }
        } catch (Exception e) {
            if (runFlag.get()) {
                onClientError(ip);
            }
        } finally {
            // Runs on every exit from the read loop, so each client gets one onClientDisconnect,
            // including clients closed by stop.
            clients.remove(client);
            try {
                client.close();
            } catch (Exception ignored) {
            }
            onClientDisconnect(ip);
        }
    }

    public abstract void onClientReceive(String ip, byte[] response);

    public abstract void onClientConnect(String ip);

    public abstract void onClientDisconnect(String ip);

    public abstract void onClientError(String ip);

    public abstract void onServerOpen();

    public abstract void onServerClose();
}
