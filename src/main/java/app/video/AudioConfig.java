/*
 * Default audio settings; outputSampleRate copies sampleRate's initial 44100 once and does not
 * follow later changes.
 */
package app.video;

public class AudioConfig {
    /**
     * 采样率，默认为 44100
     */
    public int sampleRate = 44100;

    /**
     * 声道数，默认为 1
     */
    public int channelCount = 1;

    /**
     * 输出采样率，默认为 44100
     */
    public int outputSampleRate = sampleRate;
}
