// Stand-in for Agora RTC's raw audio frame observer (voice engine callbacks, not served here); only the recorded-frame callback the app uses.
package io.agora.rtc;

public interface IAudioFrameObserver {
    /** One recorded frame of 16-bit PCM; numOfSamples counts the samples of one channel. */
    boolean onRecordFrame(byte[] samples, int numOfSamples, int bytesPerSample, int channels, int samplesPerSec);
}
