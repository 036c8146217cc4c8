/*
 * Wraps one Android MediaCodec audio encoder. The expected order is configure, which builds the
 * format from QCarEncParam and creates the codec, then start, then repeated encodeFrame calls,
 * each followed by releaseOutput for a returned buffer, then release. Each encodeFrame queues at
 * most one input chunk and takes at most one output, so output can trail input by several calls.
 */
package app.recorder;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaFormat;

import com.galrenex.qcarapi.recorder.QCarEncParam;
import com.galrenex.qcarapi.util.QCarLog;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AudioEncoder {
    public String logTag = "QAudioCodec";
    public MediaCodec codec = null;
    /**
     * Microseconds, so each dequeue waits at most 5 ms.
     */
    public int timeoutUs = 5000;

    /**
     * Feeds KEY_MAX_INPUT_SIZE: channels*1024*32/8, so stereo allows 8192 bytes per input chunk.
     */
    public static int sizeFactor = 32;

    public AudioEncoder() {
    }

    /**
     * Returns null when no output is ready within the timeout or the output is empty. If no input
     * buffer frees up in time, this call's data is not queued.
     */
    public EncodedOutput encodeFrame(byte[] data, long time) {
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        ByteBuffer[] inputBuffers = codec.getInputBuffers();
        ByteBuffer[] outputBuffers = codec.getOutputBuffers();

        int inputBufIndex = codec.dequeueInputBuffer(timeoutUs);

        if (inputBufIndex >= 0) {
            ByteBuffer inputBuffer = inputBuffers[inputBufIndex];
            inputBuffer.clear();
            // Throws BufferOverflowException if data is larger than the input buffer's capacity.
            inputBuffer.put(data);
            codec.queueInputBuffer(inputBufIndex, 0, data.length, time, 0);
        }

        int outputBufIndex = codec.dequeueOutputBuffer(bufferInfo, timeoutUs);
        EncodedOutput encodedOutput = null;
        // A format change yields an EncodedOutput carrying the format and the negative status
        // index but no buffer; callers can tell it apart by a non-null getFormat.
        if (outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            MediaFormat format = codec.getOutputFormat();
            encodedOutput = new EncodedOutput(outputBufIndex, format);
        } else if (outputBufIndex >= 0) {
            ByteBuffer outputBuffer = outputBuffers[outputBufIndex];
            QCarLog.d(QCarLog.LOG_MODULE_RECORDER, logTag, " encoder thread buffer size = " + bufferInfo.size);
            if(0 != bufferInfo.size) {
                encodedOutput = new EncodedOutput(outputBufIndex, outputBuffer, bufferInfo);
            }
        }
        return encodedOutput;
    }

    public void start() {
        if (null != codec) {
            codec.start();
        }
    }

    public void releaseOutput(int outputBufferIndex) {
        codec.releaseOutputBuffer(outputBufferIndex, false);
    }

    public void configure(QCarEncParam.EncAudioParam param) {
        MediaFormat mediaFormat = MediaFormat.createAudioFormat(param.getMineType(),
                param.getSampleRate(),
                param.getChannels());


        mediaFormat.setInteger(param.getProfile(), param.getProfileLevel());
        // Channel counts other than 1, 2 or 4 set no channel mask.
        if (1 == param.getChannels()) {
            mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
        } else if (2 == param.getChannels()) {
            mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_STEREO);
        } else if (4 == param.getChannels()) {
            mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK, 60);
        }
        mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, param.getChannels() * 1024 * sizeFactor / 8);
        mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, param.getChannels());
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, param.getBitRate());

        try {
            // On failure codec keeps its previous value (null on a fresh instance), so start does
            // nothing and encodeFrame would throw.
            codec = MediaCodec.createEncoderByType(param.getMineType());
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        QCarLog.d(QCarLog.LOG_MODULE_RECORDER, logTag, "mediaFormat = " + mediaFormat);
        codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
    }

    /**
     * Setting codec to null makes a second call do nothing.
     */
    public void release() {
        if (null != codec) {
            codec.stop();
            codec.release();
            codec = null;
        }
    }

    /**
     * Has two shapes: format-only for a format change, or buffer plus BufferInfo for encoded data.
     * The buffer index must go back to releaseOutput once the data is used.
     */
    public class EncodedOutput {
        public int index;
        public ByteBuffer buffer;
        public MediaFormat format;
        public MediaCodec.BufferInfo info;

        public EncodedOutput(int index, MediaFormat format) {
            this.index = index;
            this.format = format;
        }

        public EncodedOutput(int index, ByteBuffer buffer, MediaCodec.BufferInfo info) {
            this.index = index;
            this.buffer = buffer;
            this.info = info;
        }

        public MediaCodec.BufferInfo getInfo() {
            return info;
        }

        public ByteBuffer getBuffer() {
            return buffer;
        }

        public MediaFormat getFormat() {
            return format;
        }

        public int getIndex() {
            return index;
        }
    }


}
