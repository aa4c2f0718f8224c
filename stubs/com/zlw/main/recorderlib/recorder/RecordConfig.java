// Stand-in for ZlwAudioRecorder's RecordConfig (library not served from Maven Central): 16 kHz mono 16-bit WAV into recordDir.
package com.zlw.main.recorderlib.recorder;

import android.media.AudioFormat;

public class RecordConfig {
    public enum RecordFormat {
        /**
         * Only WAV exists in this stub; the library's RecordFormat also offers MP3 and PCM.
         */
        WAV(".wav");

        private final String extension;

        RecordFormat(String extension) {
            this.extension = extension;
        }

        public String getExtension() {
            return extension;
        }
    }

    private RecordFormat format = RecordFormat.WAV;
    private String recordDir = null;
    private int sampleRate = 16000;
    private int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    private int encodingConfig = AudioFormat.ENCODING_PCM_16BIT;

    public RecordFormat getFormat() {
        return format;
    }

    /** Ends with a separator once set; null until RecordManager init. */
    public String getRecordDir() {
        return recordDir;
    }

    public void setRecordDir(String recordDir) {
        this.recordDir = recordDir;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannelConfig() {
        return channelConfig;
    }

    public int getEncodingConfig() {
        return encodingConfig;
    }

    public short getChannelCount() {
        return (short) (channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1);
    }

    public short getBitsPerSample() {
        return (short) (encodingConfig == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16);
    }
}
