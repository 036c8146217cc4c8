package app.callback;

/**
 * Receiver of the encoded frames a CodecRingBuffer holds (CodecRingBuffer.setCallback).
 */
public interface FrameCallback {
}
