package com.tj.cn.baseframework.bus.sensor.base.SD;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Frame strategy of one sensor model: cuts frames out of the received bytes (searchFrame, by
 * default from searchHeader to searchEnd), parses each frame (parserFrame) and keeps the request
 * frames a passive device is polled with (registerRequest / requestFrame).
 */
public abstract class MultiSensorStrategy {
    private String manufacturer;
    private ParserCallback callback;
    private ConcurrentHashMap<String, Wrapper> requests = new ConcurrentHashMap<>();

    public MultiSensorStrategy(String manufacturer, ParserCallback callback) {
        this(manufacturer, 0, callback);
    }

    /**
     * address is the device's bus address; the subclasses build their request frames with it.
     */
    public MultiSensorStrategy(String manufacturer, int address, ParserCallback callback) {
        this.manufacturer = manufacturer;
        this.callback = callback;
    }

    /**
     * Name of the model this strategy reads; a device whose strategy changes model is rebuilt.
     */
    public String manufacturer() {
        return manufacturer;
    }

    public ParserCallback getCallback() {
        return callback;
    }

    /**
     * A request registered again under the same key replaces the earlier one.
     */
    public void registerRequest(String key, Wrapper request) {
        requests.put(key, request);
    }

    /**
     * The requests sent on every polling period.
     */
    public ConcurrentHashMap<String, Wrapper> requestFrame() {
        return requests;
    }

    /**
     * Index of the first frame header at or after cursor, or -1. By default every byte starts a
     * frame.
     */
    public int searchHeader(byte[] bytes, int cursor) {
        return cursor < bytes.length ? cursor : -1;
    }

    /**
     * End (exclusive) of the frame whose header is at headerCursor, or -1 while it is incomplete.
     * By default the frame runs to the end of the bytes received.
     */
    public int searchEnd(byte[] bytes, int headerCursor) {
        return headerCursor < bytes.length ? bytes.length : -1;
    }

    /**
     * The next complete frame at or after cursor, or null when there is none yet.
     */
    public byte[] searchFrame(byte[] bytes, int cursor) {
        int head = searchHeader(bytes, cursor);
        if (head < 0) {
            return null;
        }
        int end = searchEnd(bytes, head);
        if (end <= head) {
            return null;
        }
        byte[] frame = new byte[end - head];
        System.arraycopy(bytes, head, frame, 0, frame.length);
        return frame;
    }

    /**
     * Decodes one frame and reports it to the callback; false when the frame is not valid.
     */
    public abstract boolean parserFrame(Wrapper wrapper);
}
