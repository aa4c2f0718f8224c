/*
 * Holds the fields of a WAV header, all derived in WavHeader's constructor from the total file
 * length, sample rate, channel count and bits per sample.
 */
package com.zlw.main.recorderlib.recorder.wav;

public class WavUtils {
    public static final String TAG = "WavUtils";

    public static class WavHeader {
        public WavHeader(int length, int samplingRate, short channel, short bit) {
            fileSize = length;
            // length counts the 44-byte header too, so a 1044-byte file gives 1000 data bytes.
            dataSize = fileSize - 44;
            channels = channel;
            sampleRate = samplingRate;
            bitsPerSample = bit;
            // 16000 Hz, 16-bit, mono gives 16000 * 16 / 8 * 1 = 32000 bytes per second.
            byteRate = samplingRate * bit / 8 * channels;
            // As in byteRate, the product comes before the division by 8: 2 channels at 16 bits
            // give 2 * 16 / 8 = 4 bytes per sample frame.
            blockAlign = (short) (channels * bit / 8);
        }

        public int fileSize;
        public int sampleRate;
        public int byteRate;
        public short channels;
        public short bitsPerSample; //单个采样的数据位数
        public short blockAlign; //数据块对齐字节数，同时也是单次采样字节数
        public int dataSize; //音频数据的大小
    }
}
