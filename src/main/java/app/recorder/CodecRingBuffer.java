/*
 * Stores copies of encoded frames for one producer (enqueue) and one consumer (dequeue). The
 * Vector grows by appending until it holds capacity frames, then its slots are overwritten as a
 * ring. Positions are slot indices plus lap counters: the writer is a lap ahead when updateCarry
 * exceeds readCarry. Both sides synchronize on the lock object's monitor, and enqueue calls notify
 * to wake a waiting dequeue. Setting stopped makes dequeue clear all frames and return null.
 */
package app.recorder;

import android.media.MediaCodec;

import com.galrenex.qcarapi.util.QCarLog;

import app.callback.FrameCallback;

import java.nio.ByteBuffer;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CodecRingBuffer {
    public static String logTag = "QCodecBuffer";

    /**
     * Counted in frames, not bytes.
     */
    public static int defaultCapacity = 300;
    public static int defaultExtra = 300;
    public int capacity;
    public int baseCapacity = defaultCapacity;
    public int extraCapacity = defaultExtra;
    public Vector<CodecFrame> frames;
    public Vector<CodecFrame> extraFrames;
    public int droppedCount = 0;

    public Vector<CodecFrame> getExtraFrames() {
        return this.extraFrames;
    }

    public void setDroppedCount(int i) {
        this.droppedCount = i;
    }

    public void setCallback(FrameCallback callback) {
    }

    /**
     * Used only as a plain monitor through synchronized, wait and notify; lock() and unlock() are
     * not called.
     */
    public Lock lock = new ReentrantLock();

    /**
     * readIndex is the next slot to read and updateIndex the last slot written (-1 before any).
     * The carry fields count laps, and carryIndex stays -1 until carry mode first repositions the
     * reader.
     */
    public int readIndex = 0;
    public int readCarry = 0;
    public int updateIndex = -1;
    public int updateCarry = 0;
    public int carryIndex = -1;

    public static int liveCapacity = 325;
    public static int liveExtra = 325;

    public boolean live = false;
    public boolean carryMode = false;
    public boolean stopped = false;

    /**
     * setLive(false) leaves the current capacities untouched.
     */
    public void setLive(boolean live) {
        this.live = live;
        if (this.live) {
            baseCapacity = liveCapacity;
            extraCapacity = liveExtra;

            capacity = baseCapacity;
        }
    }

    public int getDroppedCount() {
        return droppedCount;
    }

    public CodecRingBuffer() {
        capacity = defaultCapacity;
        frames = new Vector<CodecFrame>();
    }

    public class CodecFrame {
        public byte[] data = null;
        public int offset;
        public int size;
        public long timeUs;
        public int flags;
        public boolean video;

        /**
         * Copies from the buffer's current position (a relative get), but places the bytes at
         * info.offset in a fresh array of offset+size bytes, so the leading bytes stay zero.
         */
        public CodecFrame(ByteBuffer buffer, MediaCodec.BufferInfo info, boolean video) {
            data = new byte[info.offset + info.size];
            buffer.get(data, info.offset, info.size);
            offset = info.offset;
            size = info.size;
            timeUs = info.presentationTimeUs;
            flags = info.flags;
            this.video = video;
        }
    }

    /**
     * Enabling grows capacity to base plus extra, e.g. 300+300=600, or 650 when live. Disabling
     * restores base capacity but does not move readIndex or carryIndex.
     */
    public void setCarryMode(boolean mode) {
        carryMode = mode;
        if (carryMode) {
            capacity = baseCapacity + extraCapacity;
            extraFrames = new Vector<CodecFrame>();
        } else {
            capacity = baseCapacity;
        }
    }

    public void setStopped(boolean flag) {
        stopped = flag;
    }

    /**
     * Compares with baseCapacity rather than capacity, so in carry mode it reports full at 300
     * frames even though up to 600 are kept.
     */
    public boolean isFull() {
        if (frames.size() >= baseCapacity) {
            return true;
        } else {
            return false;
        }
    }

    public void enqueue(ByteBuffer buffer, MediaCodec.BufferInfo info, boolean isVideo) {
        synchronized (lock) {
            // Growth phase: the frame is appended, so updateIndex always equals size-1 here.
            if (frames.size() < capacity) {
                CodecFrame frame = new CodecFrame(buffer, info, isVideo);
                frames.add(frame);
                updateIndex += 1;
                QCarLog.d(QCarLog.LOG_MODULE_RECORDER, logTag, " add codec source readInx = " + readIndex + " updateInx = " + updateIndex + " time = " + frame.timeUs + " isVideo = " + isVideo + " flags = " + frame.flags);
            } else {
                // The writer is a full lap ahead of the reader: drop the frame, or put a key frame in the last slot
                if (updateCarry > readCarry && updateIndex + 1 == readIndex) {
                    droppedCount++;
                    // Flag value 1 is MediaCodec's key-frame flag. In live mode, or for any other
                    // flags, the frame is discarded; otherwise it replaces the newest slot.
                    // droppedCount counts both cases.
                    if (live || 1 != info.flags) {
                        QCarLog.w(QCarLog.LOG_MODULE_RECORDER, logTag, " ignore this frame, time = " + info.presentationTimeUs + ", isVideo = " + isVideo);
                    } else {
                        CodecFrame frame = new CodecFrame(buffer, info, isVideo);
                        frames.setElementAt(frame, updateIndex);
                        QCarLog.w(QCarLog.LOG_MODULE_RECORDER, logTag, " replace the last frame with key frame");
                    }
                    lock.notify();
                    return;
                }
                // Wrap example with capacity 300: updateIndex goes 299, 300, then 0 with one more
                // lap. If the reader still sits at slot 0 one lap behind, slot 0 is unread, so the
                // writer steps back to 299 and overwrites the newest frame instead.
                updateIndex += 1;
                if (updateIndex == capacity) {
                    updateIndex = 0;
                    updateCarry += 1;
                    if (updateCarry > readCarry && readIndex == 0) {
                        updateCarry -= 1;
                        updateIndex = capacity -1;
                    }
                }
                CodecFrame frame = new CodecFrame(buffer, info, isVideo);
                QCarLog.d(QCarLog.LOG_MODULE_RECORDER, logTag, " add codec source readInx = " + readIndex + " updateInx = " + updateIndex + " time = " + frame.timeUs + " isVideo = " + isVideo + " flags = " + frame.flags);
                frames.setElementAt(frame, updateIndex);

            }

            lock.notify();
        }
    }

    public CodecFrame dequeue() {
        synchronized (lock) {
            // The first dequeue in carry mode saves the read position and jumps the reader to
            // baseCapacity.
            if (carryMode) {
                if (carryIndex == -1) {
                    carryIndex = readIndex;
                    readIndex = baseCapacity;
                }
            }
            // Equal lap counts are reset to 0; only their difference matters, so this keeps them
            // small.
            if (readCarry == updateCarry) {
                readCarry = 0;
                updateCarry = 0;
            }

            CodecFrame frame;
            if (frames.size() < capacity) {
                // Waits in 5 ms slices while the reader has caught up, meaning it is past
                // updateIndex on the same lap or on a later lap.
                while (!stopped && (((readIndex > updateIndex && readCarry == updateCarry) || readCarry > updateCarry))) {
                    try {
                        lock.wait(5);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag and returns null; indices are left
                        // unchanged.
                        Thread.currentThread().interrupt();
                        return null;
                    }
                }
                // Stopping discards every stored frame but does not reset any index or lap
                // counter.
                if (stopped) {
                    frames.clear();
                    return null;
                }
                frame = frames.elementAt(readIndex);
                readIndex += 1;
                QCarLog.d(QCarLog.LOG_MODULE_RECORDER, logTag, " readSource readInx = " + readIndex + " isVideo = " + frame.video);
            } else {
                // Same catch-up test as the growth phase, but polling every 100 ms.
                while (!stopped && ((readIndex > updateIndex && readCarry == updateCarry) || readCarry > updateCarry)) {
                    try {
                        lock.wait(100);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return null;
                    }
                }
                QCarLog.d(QCarLog.LOG_MODULE_RECORDER, logTag, "readInx = " + readIndex + ", updateInx = " + updateIndex + ", readCarryInx = " + readCarry + ", updateCarryInx = " + updateCarry);

                if (stopped) {
                    frames.clear();
                    return null;
                }

                // Reader wrap mirrors the writer's: after reading slot 299 of 300, the next call
                // restarts at slot 0 and counts one more lap.
                if (readIndex == capacity) {
                    readIndex = 0;
                    readCarry += 1;
                }

                frame = frames.elementAt(readIndex);
                readIndex += 1;
            }

            return frame;
        }
    }
}
