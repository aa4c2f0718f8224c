/*
 * Serves as the pull-audio source for the Azure recognizer. write pushes PCM bytes into a bounded
 * blocking byte queue, and read blocks the SDK's reading thread until its buffer is full. close
 * detaches the queue and wakes a waiting reader, so read returns what it already has and later
 * reads return 0.
 */
package tech.renlefen.mgp.asr.azure;

import com.microsoft.cognitiveservices.speech.audio.AudioStreamFormat;
import com.microsoft.cognitiveservices.speech.audio.PullAudioInputStreamCallback;

import tech.renlefen.mgp.asr.base.utils.ByteArrayBlockingQueue;

public class MicrophoneStream extends PullAudioInputStreamCallback {

    private final String _TAG = "SudMGP " + this.getClass().getSimpleName();
    private volatile ByteArrayBlockingQueue queue;

    private static final int SAMPLE_RATE = 16000;
    /**
     * format
     */
    private final AudioStreamFormat format = AudioStreamFormat.getWaveFormatPCM(SAMPLE_RATE, (short) 16, (short) 1);

    public MicrophoneStream() {
        // 16000 × 10 × 2 = 320000 matches ten seconds of the declared 16 kHz, 16-bit mono format.
        queue = new ByteArrayBlockingQueue(SAMPLE_RATE * 10 * 2);
    }

    @Override
    public void close() {
        ByteArrayBlockingQueue closing = queue;
        if (closing != null) {
            // The queue is cleared before the extra byte lets a waiting take return, so the next
            // take throws NullPointerException, which read treats as end of stream.
            queue = null;
            closing.offer((byte) 0);
        }
    }

    public AudioStreamFormat getFormat() {
        return format;
    }

    @Override
    public int read(byte[] dataBuffer) {
        int readBytes = 0;
        try {
            // takeBuffer fills from the given offset, so the loop ends only when the buffer is
            // full or close makes the next take throw.
            while (readBytes < dataBuffer.length) {
                int queueRead = queue.takeBuffer(dataBuffer, readBytes);
                readBytes += queueRead;
            }
        } catch (NullPointerException e) {
            //  在发送 stop 命令时会触发此异常
        } catch (Exception e) {
            e.printStackTrace();
        }
        return readBytes;
    }

    public void write(byte[] dataBuffer) {
        if (dataBuffer == null || dataBuffer.length == 0) {
            return;
        }
        // Once close has run, queue is null and this throws NullPointerException; pushAudio in
        // AzureRealSudASRImpl catches it.
        queue.offerBuffer(dataBuffer);
    }

}
