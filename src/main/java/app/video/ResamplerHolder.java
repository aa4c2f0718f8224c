/*
 * Lazily creates and caches one SyncAudioResampler and one 2048-byte direct ByteBuffer, so every
 * later call returns the same objects.
 */
package app.video;

import app.media.transcode.FrameRateController;
import app.video.resample.ResamplerCallback;

import com.qiniu.pili.droid.shortvideo.process.audio.SyncAudioResampler;

import java.nio.ByteBuffer;

public class ResamplerHolder {
    public SyncAudioResampler resampler;
    public ByteBuffer buffer;

    public SyncAudioResampler getResampler() {
        // On first creation the resampler's frame-rate controller gets a zero offset and a
        // ResamplerCallback bound to this resampler.
        if (resampler == null) {
            SyncAudioResampler newResampler = new SyncAudioResampler();
            resampler = newResampler;
            newResampler.l = 0.0;
            FrameRateController controller = newResampler.m;
            controller.offset = 0.0;
            controller.listener = new ResamplerCallback(newResampler);
        }
        return resampler;
    }

    public ByteBuffer getBuffer() {
        if (buffer == null) {
            buffer = ByteBuffer.allocateDirect(2048);
        }
        return buffer;
    }
}
