// Stand-in for ZlwAudioRecorder's RecordHelper (library not served from Maven Central): records the microphone with AudioRecord into a WAV file and hands the file to recordResultListener on the main thread.
package com.zlw.main.recorderlib.recorder;

import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.wav.WavUtils;
import com.zlw.main.recorderlib.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Always writes a WAV file and never reads a format from the RecordConfig, while ZlwAudioRecorder
 * can also write MP3 or raw PCM. Its only callback is recordResultListener, told the finished
 * file; it has no pause, resume, state or volume callbacks.
 */
public class RecordHelper {
    private static final String TAG = "RecordHelper";
    private static final int HEADER_SIZE = 44;

    private static final RecordHelper instance = new RecordHelper();

    /** Told the finished file when a recording stops. */
    public volatile RecordResultListener recordResultListener;

    /** Running flag of the current recording; null while idle. */
    private AtomicBoolean recording = null;

    public static RecordHelper getInstance() {
        return instance;
    }

    /** Starts recording into path; ignored while a recording runs or when path is null. */
    public synchronized void start(String path, final RecordConfig config) {
        if (recording != null || path == null) {
            Logger.e(TAG, "start ignored, recording: " + (recording != null) + ", path: " + path);
            return;
        }
        final File file = new File(path);
        final AudioRecord audioRecord;
        final int bufferSize;
        try {
            int minSize = AudioRecord.getMinBufferSize(config.getSampleRate(), config.getChannelConfig(), config.getEncodingConfig());
            bufferSize = Math.max(minSize, 2048);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, config.getSampleRate(), config.getChannelConfig(), config.getEncodingConfig(), bufferSize);
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                audioRecord.release();
                Logger.e(TAG, "AudioRecord not initialized");
                return;
            }
            audioRecord.startRecording();
        } catch (RuntimeException e) {
            // Missing RECORD_AUDIO permission or a busy microphone.
            Logger.e(TAG, "start failed: " + e);
            return;
        }
        final AtomicBoolean running = new AtomicBoolean(true);
        recording = running;
        new Thread(new Runnable() {
            @Override
            public void run() {
                record(running, audioRecord, bufferSize, file, config);
            }
        }, TAG).start();
    }

    /** Ends the running recording; the listener hears of the file once it is written. */
    public synchronized void stop() {
        if (recording != null) {
            recording.set(false);
            recording = null;
        }
    }

    private void record(AtomicBoolean running, AudioRecord audioRecord, int bufferSize, final File file, RecordConfig config) {
        boolean written = true;
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[HEADER_SIZE]);
            byte[] buffer = new byte[bufferSize];
            while (running.get()) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read > 0) {
                    out.write(buffer, 0, read);
                } else if (read < 0) {
                    // The microphone failed: keep what was recorded and finish it on stop, when
                    // the listener is in place.
                    Logger.e(TAG, "read failed: " + read);
                    while (running.get()) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                }
            }
        } catch (IOException e) {
            Logger.e(TAG, "write failed: " + e);
            written = false;
        } finally {
            try {
                audioRecord.stop();
            } catch (IllegalStateException ignored) {
            }
            audioRecord.release();
        }
        if (written) {
            try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                WavUtils.WavHeader header = new WavUtils.WavHeader((int) raf.length(), config.getSampleRate(), config.getChannelCount(), config.getBitsPerSample());
                raf.seek(0);
                raf.write(headerBytes(header));
            } catch (IOException e) {
                Logger.e(TAG, "header failed: " + e);
                written = false;
            }
        }
        if (!written) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                RecordResultListener listener = recordResultListener;
                if (listener != null) {
                    listener.onResult(file);
                }
            }
        });
    }

    /** The 44-byte RIFF/WAVE header for PCM data, little-endian. */
    private static byte[] headerBytes(WavUtils.WavHeader header) {
        byte[] bytes = new byte[HEADER_SIZE];
        putAscii(bytes, 0, "RIFF");
        putInt(bytes, 4, header.fileSize - 8);
        putAscii(bytes, 8, "WAVE");
        putAscii(bytes, 12, "fmt ");
        putInt(bytes, 16, 16);
        putShort(bytes, 20, (short) 1);
        putShort(bytes, 22, header.channels);
        putInt(bytes, 24, header.sampleRate);
        putInt(bytes, 28, header.byteRate);
        putShort(bytes, 32, header.blockAlign);
        putShort(bytes, 34, header.bitsPerSample);
        putAscii(bytes, 36, "data");
        putInt(bytes, 40, header.dataSize);
        return bytes;
    }

    private static void putAscii(byte[] bytes, int offset, String text) {
        for (int i = 0; i < text.length(); i++) {
            bytes[offset + i] = (byte) text.charAt(i);
        }
    }

    private static void putInt(byte[] bytes, int offset, int value) {
        for (int i = 0; i < 4; i++) {
            bytes[offset + i] = (byte) (value >> (8 * i));
        }
    }

    private static void putShort(byte[] bytes, int offset, short value) {
        bytes[offset] = (byte) value;
        bytes[offset + 1] = (byte) (value >> 8);
    }
}
