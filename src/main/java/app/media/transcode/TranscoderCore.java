/*
 * Runs a decode, scale and encode loop over MediaCodec. startVideoTranscode calls transcodeVideo,
 * which feeds samples from extractor into the decoder. Each decoded frame is copied through
 * scaleFrame into an encoder input buffer, and encoded output is drained into the muxer. The muxer
 * starts lazily on the encoder's first output format, and the audio track is added at that moment.
 * Before each video sample, AudioCallback writes the audio samples up to that sample's time.
 * extractor, videoFormat and listener, and setupAudio for audio, must be set before
 * startVideoTranscode.
 */
package app.media.transcode;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.nio.ByteBuffer;

import app.video.TranscodeListener;
import sdk.media.audio.base.log.MediaLog;

/**
 * The transcoding engine behind app.video.Transcoder ("ShortVideoTranscoderCore"). The video
 * track is decoded to YUV, scaled to the requested size and encoded as H.264 at the requested
 * bitrate; the audio track is copied as it is. Both go into an MP4 at outputPath. It runs on the
 * thread of TrackTranscodeTask and reports through the listener from that thread.
 */
public class TranscoderCore {

    /** Sent to onSaveVideoFailed when the video cannot be decoded, encoded or written. */
    public static final int ERROR_TRANSCODE_FAILED = 3;

    private static final String TAG = "ShortVideoTranscoderCore";
    private static final String OUTPUT_MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    /**
     * Each dequeue waits at most 10 ms, so the loop keeps turning between feeding, decoding and
     * draining instead of blocking on one codec.
     */
    private static final long TIMEOUT_US = 10000L;

    public final Context context;
    public final String inputPath;
    public final String outputPath;
    public TranscodeListener listener;
    /**
     * Volatile so another thread sees the change; startVideoTranscode clears it in finally, even
     * after a failure.
     */
    public volatile boolean isTranscoding;

    public MediaExtractor extractor;
    public MediaFormat videoFormat;
    public MediaExtractor audioExtractor;
    public MediaFormat audioFormat;

    private AudioCallback audioCallback;
    private MediaMuxer muxer;
    /**
     * Both stay -1 until startMuxer adds the tracks, and release puts them back to -1.
     * AudioCallback writes nothing while audioTrack is negative.
     */
    private int videoTrack = -1;
    private int audioTrack = -1;
    /**
     * MediaMuxer accepts addTrack only before start, so this flag makes startMuxer add tracks and
     * start just once.
     */
    private boolean muxerStarted;
    /**
     * Source duration in microseconds, used for progress; 0 when the source gives none, which
     * turns progress reports off.
     */
    private long durationUs;

    public TranscoderCore(Context context, String inputPath, String outputPath) {
        this.context = context;
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        // The licence check needs a context to name the app.
        if (context != null) {
            // The application context is stored in the shared NotifyManager, not the caller's
            // context, so no Activity is kept by that singleton.
            NotifyManager.Holder.INSTANCE.context = context.getApplicationContext();
        }
    }

    /**
     * Keeps the audio track for copying; the callback writes its samples into the output.
     */
    public static void setupAudio(TranscoderCore core, MediaFormat format, AudioCallback callback, Object unused) {
        core.audioFormat = format;
        core.audioCallback = callback;
    }

    /**
     * Transcodes the video track (already selected on extractor) and finishes the output. Ends with
     * onSaveVideoSuccess(outputPath) or onSaveVideoFailed, and clears isTranscoding either way.
     */
    public static void startVideoTranscode(TranscoderCore core, int width, int height, int bitrate) {
        boolean done = false;
        try {
            done = core.transcodeVideo(width, height, bitrate);
        } catch (Exception e) {
            // Any exception, from codec setup to muxer writes, ends up here and becomes the
            // failure callback below.
            MediaLog.mediaLog.log(TAG);
        } finally {
            // release runs before the listener hears anything, so the muxer and extractors are
            // already freed when either callback runs.
            core.release();
            core.isTranscoding = false;
        }
        // The listener is called outside the try, so an exception it throws does not turn into a
        // second, failure callback.
        if (done) {
            core.listener.onSaveVideoSuccess(core.outputPath);
        } else {
            core.listener.onSaveVideoFailed(ERROR_TRANSCODE_FAILED);
        }
    }

    /**
     * Returns true only when the encoder reached end of stream after the muxer had started and
     * muxer.stop completed. Returns false when no encoded output ever started the muxer.
     */
    private boolean transcodeVideo(int width, int height, int bitrate) throws Exception {
        MediaFormat source = videoFormat;
        int srcWidth = source.getInteger(MediaFormat.KEY_WIDTH);
        int srcHeight = source.getInteger(MediaFormat.KEY_HEIGHT);
        // A size or bitrate the caller could not read (0) falls back to the source's.
        if (width <= 0 || height <= 0) {
            width = srcWidth;
            height = srcHeight;
        }
        // The frame rate falls back to 30 when the source gives none.
        int frameRate = readInt(source, MediaFormat.KEY_FRAME_RATE, 30);
        if (bitrate <= 0) {
            // Example: with no bitrate requested, a 1280x720 target takes the source's bit rate,
            // or 1280*720*4 = 3,686,400 bits per second if the source lists none.
            bitrate = readInt(source, MediaFormat.KEY_BIT_RATE, width * height * 4);
        }
        durationUs = source.containsKey(MediaFormat.KEY_DURATION) ? source.getLong(MediaFormat.KEY_DURATION) : 0;

        MediaCodec decoder = null;
        MediaCodec encoder = null;
        try {
            decoder = MediaCodec.createDecoderByType(source.getString(MediaFormat.KEY_MIME));
            // No output surface is given, so decoded frames come back as byte buffers that
            // scaleFrame can read.
            decoder.configure(source, null, null, 0);
            decoder.start();

            encoder = MediaCodec.createEncoderByType(OUTPUT_MIME);
            // The input color layout is chosen from what the encoder lists, and scaleFrame writes
            // the same layout.
            boolean planar = encoderWantsPlanar(encoder);
            MediaFormat target = MediaFormat.createVideoFormat(OUTPUT_MIME, width, height);
            target.setInteger(MediaFormat.KEY_COLOR_FORMAT, planar
                    ? MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
                    : MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            target.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
            target.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            // One key frame every second.
            target.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            encoder.configure(target, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();

            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Rotation is written only as a container hint. The pixels are not turned, so width
            // and height keep the stored orientation.
            muxer.setOrientationHint(readInt(source, MediaFormat.KEY_ROTATION, 0));
            MediaLog.mediaLog.log(TAG);

            // First guess at the decoded layout. It is replaced on INFO_OUTPUT_FORMAT_CHANGED, and
            // scaleFrame takes its stride and color format from it.
            MediaFormat decodedFormat = decoder.getOutputFormat();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean decoderDone = false;
            boolean encoderDone = false;
            // Each pass feeds at most one input sample, takes at most one decoded frame and drains
            // whatever the encoder has ready. Only the encoder's end of stream ends the loop.
            while (!encoderDone) {
                if (!inputDone) {
                    int index = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (index >= 0) {
                        int size = extractor.readSampleData(decoder.getInputBuffer(index), 0);
                        // A negative size marks the end of the track. It is passed on as an empty
                        // end-of-stream buffer.
                        if (size < 0) {
                            decoder.queueInputBuffer(index, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(index, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                if (!decoderDone) {
                    int index = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                    if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        decodedFormat = decoder.getOutputFormat();
                    } else if (index >= 0) {
                        boolean last = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                        // Empty buffers, such as a bare end-of-stream one, are not handed to the
                        // encoder.
                        if (info.size > 0) {
                            // Waits for a free encoder input, draining encoded output while it
                            // waits.
                            int in = dequeueEncoderInput(encoder);
                            ByteBuffer frame = decoder.getOutputBuffer(index);
                            int size = scaleFrame(frame, info.offset, decodedFormat, srcWidth, srcHeight,
                                    encoder.getInputBuffer(in), width, height, planar);
                            // The decoder's presentation time is kept, so the output timing
                            // matches the input.
                            encoder.queueInputBuffer(in, 0, size, info.presentationTimeUs, 0);
                        }
                        // The buffer must go back to the decoder before it can be reused; it is
                        // not rendered, since there is no surface.
                        decoder.releaseOutputBuffer(index, false);
                        if (last) {
                            // End of stream is sent to the encoder as a separate empty buffer
                            // after the last frame.
                            int in = dequeueEncoderInput(encoder);
                            encoder.queueInputBuffer(in, 0, 0, info.presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            decoderDone = true;
                        }
                    }
                }
                encoderDone = drainEncoder(encoder, TIMEOUT_US);
            }
            // With no encoder output format the muxer never started, and stop would fail, so this
            // counts as a failure.
            if (!muxerStarted) {
                return false;
            }
            if (audioCallback != null) {
                // After the last video sample, the rest of the audio is written; Long.MAX_VALUE
                // lets every remaining sample pass the time test.
                audioCallback.writeUntil(Long.MAX_VALUE);
            }
            // stop finalizes the MP4 file.
            muxer.stop();
            MediaLog.mediaLog.log(TAG);
            return true;
        } finally {
            if (decoder != null) {
                decoder.release();
            }
            if (encoder != null) {
                encoder.release();
            }
        }
    }

    private int dequeueEncoderInput(MediaCodec encoder) {
        int index;
        // Output is drained while waiting, so a full encoder frees its input buffers.
        while ((index = encoder.dequeueInputBuffer(TIMEOUT_US)) < 0) {
            drainEncoder(encoder, 0L);
        }
        return index;
    }

    /**
     * Writes every encoded sample available now; true once the end of stream came out.
     */
    private boolean drainEncoder(MediaCodec encoder, long timeoutUs) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            int index = encoder.dequeueOutputBuffer(info, timeoutUs);
            // With the zero timeout that dequeueEncoderInput passes, this returns as soon as
            // nothing is ready.
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return false;
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The muxer can only start once the encoder reports its output format.
                startMuxer(encoder.getOutputFormat());
            } else if (index >= 0) {
                boolean last = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // The codec config already went to the muxer with the output format.
                    info.size = 0;
                }
                if (info.size > 0) {
                    // Covers an encoder that gives data without first reporting a format change.
                    if (!muxerStarted) {
                        startMuxer(encoder.getOutputFormat());
                    }
                    if (audioCallback != null) {
                        // Audio up to this video sample's time is written first, so samples reach
                        // the muxer roughly in time order.
                        audioCallback.writeUntil(info.presentationTimeUs);
                    }
                    ByteBuffer data = encoder.getOutputBuffer(index);
                    // Position and limit bound the write to this sample's bytes.
                    data.position(info.offset);
                    data.limit(info.offset + info.size);
                    muxer.writeSampleData(videoTrack, data, info);
                    if (durationUs > 0) {
                        // Example: a sample at 5,000,000 µs in a 20,000,000 µs source reports
                        // 0.25; min caps the value at 1 when timestamps run past the listed
                        // duration.
                        listener.onProgressUpdate(Math.min(1f, (float) info.presentationTimeUs / durationUs));
                    }
                }
                encoder.releaseOutputBuffer(index, false);
                // End of stream ends the drain even when the buffer carries no data.
                if (last) {
                    return true;
                }
            }
        }
    }

    private void startMuxer(MediaFormat encodedFormat) {
        if (muxerStarted) {
            return;
        }
        // Video is always added first, then audio if set, then the muxer starts.
        videoTrack = muxer.addTrack(encodedFormat);
        if (audioCallback != null && audioFormat != null) {
            try {
                audioTrack = muxer.addTrack(audioFormat);
            } catch (RuntimeException e) {
                // An audio codec MP4 cannot hold is left out; the video is still written.
                MediaLog.mediaLog.log(TAG);
                audioCallback = null;
            }
        }
        muxer.start();
        muxerStarted = true;
    }

    private void release() {
        if (muxer != null) {
            try {
                // A failing release is only logged, so the extractors below are still released.
                muxer.release();
            } catch (RuntimeException e) {
                MediaLog.mediaLog.log(TAG);
            }
            muxer = null;
        }
        if (extractor != null) {
            extractor.release();
        }
        if (audioExtractor != null) {
            audioExtractor.release();
        }
        // The flag and track fields are reset, so no state from this run carries into another.
        muxerStarted = false;
        videoTrack = -1;
        audioTrack = -1;
        audioCallback = null;
    }

    /**
     * Returns fallback when the key is missing. A value stored as a float is truncated, so 29.97
     * becomes 29.
     */
    private static int readInt(MediaFormat format, String key, int fallback) {
        if (!format.containsKey(key)) {
            return fallback;
        }
        try {
            return format.getInteger(key);
        } catch (ClassCastException e) {
            // Some extractors store the frame rate as a float.
            return (int) format.getFloat(key);
        }
    }

    /** True when the encoder takes I420 but not NV12. */
    private static boolean encoderWantsPlanar(MediaCodec encoder) {
        // If the capability query throws, both flags stay false and NV12 is used.
        boolean planar = false;
        boolean semiPlanar = false;
        try {
            for (int color : encoder.getCodecInfo().getCapabilitiesForType(OUTPUT_MIME).colorFormats) {
                planar |= color == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
                semiPlanar |= color == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
            }
        } catch (RuntimeException e) {
            MediaLog.mediaLog.log(TAG);
        }
        // An encoder that lists both layouts, or neither, gets NV12.
        return planar && !semiPlanar;
    }

    /**
     * Scales the visible srcWidth x srcHeight of one decoded YUV 4:2:0 frame (I420 or NV12 as the
     * decoder's format says, with its stride and slice height) to width x height into dst, I420 when planar else NV12, by nearest
     * sample. Returns the bytes written.
     */
    static int scaleFrame(ByteBuffer src, int offset, MediaFormat format, int srcWidth, int srcHeight,
                          ByteBuffer dst, int width, int height, boolean planar) {
        // The decoder's width and height may include padding below the visible frame.
        int stride = Math.max(srcWidth, readInt(format, MediaFormat.KEY_STRIDE, readInt(format, MediaFormat.KEY_WIDTH, srcWidth)));
        int sliceHeight = Math.max(srcHeight,
                readInt(format, MediaFormat.KEY_SLICE_HEIGHT, readInt(format, MediaFormat.KEY_HEIGHT, srcHeight)));
        // A decoder format with no color key is read as NV12.
        int color = readInt(format, MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        // PackedPlanar is read with the same plane arithmetic as Planar.
        boolean srcPlanar = color == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
                || color == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar;
        // The chroma data starts after stride*sliceHeight bytes. Example: stride 1280 and slice
        // height 736 for a 1280x720 frame put it at 942,080, not 921,600.
        int srcLuma = stride * sliceHeight;
        int dstLuma = width * height;
        int chromaWidth = width / 2;
        int chromaHeight = height / 2;
        for (int y = 0; y < height; y++) {
            // Nearest sample in integer arithmetic: when 720 rows are scaled to 360, target row y
            // reads source row 2y.
            int row = offset + (y * srcHeight / height) * stride;
            for (int x = 0; x < width; x++) {
                // Absolute puts write tightly packed rows with no stride padding.
                dst.put(y * width + x, src.get(row + x * srcWidth / width));
            }
        }
        for (int y = 0; y < chromaHeight; y++) {
            // Chroma rows use the same ratio as luma, since y*srcHeight/height equals
            // y*(srcHeight/2)/(height/2) up to rounding.
            int sy = y * srcHeight / height;
            for (int x = 0; x < chromaWidth; x++) {
                int sx = x * srcWidth / width;
                int u;
                int v;
                if (srcPlanar) {
                    // I420 source: the U plane has rows of stride/2 bytes, and V starts
                    // (stride/2)*(sliceHeight/2) bytes after U.
                    u = offset + srcLuma + sy * (stride / 2) + sx;
                    v = u + (stride / 2) * (sliceHeight / 2);
                } else {
                    // NV12 source: one interleaved plane with rows of stride bytes, U and then V
                    // for each pair.
                    u = offset + srcLuma + sy * stride + sx * 2;
                    v = u + 1;
                }
                if (planar) {
                    dst.put(dstLuma + y * chromaWidth + x, src.get(u));
                    dst.put(dstLuma + chromaWidth * chromaHeight + y * chromaWidth + x, src.get(v));
                } else {
                    // NV12 output rows are width bytes long and hold chromaWidth UV pairs.
                    dst.put(dstLuma + y * width + x * 2, src.get(u));
                    dst.put(dstLuma + y * width + x * 2 + 1, src.get(v));
                }
            }
        }
        // Example: 640x360 gives 230,400 luma bytes plus 2*320*180 = 115,200 chroma bytes, 345,600
        // in all.
        return dstLuma + 2 * chromaWidth * chromaHeight;
    }

    /**
     * Copies the audio track into the output, up to a video time, so the two tracks interleave.
     */
    public class AudioCallback {
        /**
         * Allocated on first use and reused for every sample, sized from KEY_MAX_INPUT_SIZE or 256
         * KiB.
         */
        private ByteBuffer buffer;
        /**
         * Once set, no further samples are read.
         */
        private boolean ended;

        public AudioCallback(Object unused) {
        }

        void writeUntil(long timeUs) {
            if (ended || audioTrack < 0) {
                return;
            }
            if (buffer == null) {
                buffer = ByteBuffer.allocate(readInt(audioFormat, MediaFormat.KEY_MAX_INPUT_SIZE, 256 * 1024));
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                // A sample is read before its time is tested, but advance runs only after a write,
                // so a sample that is too late is read again on the next call.
                int size = audioExtractor.readSampleData(buffer, 0);
                if (size < 0) {
                    ended = true;
                    return;
                }
                long sampleTime = audioExtractor.getSampleTime();
                // A later sample stays in the extractor for the next call.
                if (sampleTime > timeUs) {
                    return;
                }
                // Sync samples are marked as key frames for the muxer.
                int flags = (audioExtractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                info.set(0, size, sampleTime, flags);
                muxer.writeSampleData(audioTrack, buffer, info);
                audioExtractor.advance();
            }
        }
    }
}
