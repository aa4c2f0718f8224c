/*
 * Receives the decoder's output format from PreviewRenderer, fills in a missing bit rate from the
 * source format, and hands the result to the Transcoder. The format is published under decoderLock
 * with notify so a thread waiting on that lock can continue, and is then passed to
 * handleDecodedFormat.
 */
package app.media.transcode;

import android.media.MediaFormat;

import media.pool.Logger;
import media.render.PreviewRenderer;

public class DecoderFormatListener implements PreviewRenderer.FormatCallback {
    public final Transcoder transcoder;
    public final MediaFormat sourceFormat;
    public final MediaFormat targetFormat;

    public DecoderFormatListener(final Transcoder transcoder, final MediaFormat sourceFormat, final MediaFormat targetFormat) {
        this.transcoder = transcoder;
        this.sourceFormat = sourceFormat;
        this.targetFormat = targetFormat;
    }

    @Override
    public void gotFormat(MediaFormat mediaFormat) {
        MediaFormat format;

        // A null format is passed on unchanged.
        if (mediaFormat == null) {
            format = mediaFormat;
        } else {
            format = mediaFormat;
            // Example: if the decoder's format has no bit rate and the source has 128000, the
            // format gets 128000; a bit rate already present is kept.
            if (!mediaFormat.containsKey(MediaFormat.KEY_BIT_RATE) && this.sourceFormat.containsKey(MediaFormat.KEY_BIT_RATE)) {
                format.setInteger(MediaFormat.KEY_BIT_RATE, this.sourceFormat.getInteger(MediaFormat.KEY_BIT_RATE));
            }
        }
        Logger.defaultLogger.log("ShortVideoTranscoderCore");
        synchronized (this.transcoder.decoderLock) {
            this.transcoder.decodedAudioFormat = format;
            // Assigning before notify ensures the woken waiter sees the new format; notify wakes
            // only one waiter.
            this.transcoder.decoderLock.notify();
        }
        final Transcoder transcoder = this.transcoder;
        transcoder.handleDecodedFormat(format);
        MediaFormat target = this.targetFormat;
        if (target == null) {
            // A missing target format is rejected with a NullPointerException.
            throw new NullPointerException();
        }
    }
}
