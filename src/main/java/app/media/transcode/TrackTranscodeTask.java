/*
 * Prepares and starts a transcode of one video track on a TranscoderCore when run. It selects the
 * track on the core's extractor, stores the track's format and rewinds. It then opens a second
 * extractor on the same input path to look for an audio track. If audio is found, audio is set up
 * with a fresh AudioCallback. Video transcoding then starts with the width, height and bitrate
 * given at construction, so any audio setup always happens first.
 */
package app.media.transcode;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import app.util.MapUtil;
import sdk.media.audio.base.log.MediaLog;
import sdk.utils.CommonUtils;

public class TrackTranscodeTask implements Runnable {
    public final TranscoderCore transcoder;
    public final int trackIndex;
    public final int width;
    public final int height;
    public final int bitrate;

    public TrackTranscodeTask(TranscoderCore transcoder, int trackIndex, int width, int height, int bitrate) {
        this.transcoder = transcoder;
        this.trackIndex = trackIndex;
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
    }

    @Override
    public void run() {
        this.transcoder.extractor.selectTrack(this.trackIndex);
        TranscoderCore transcoder = this.transcoder;
        // The stored format is the one the video transcode started below works from.
        transcoder.videoFormat = transcoder.extractor.getTrackFormat(this.trackIndex);
        MediaLog logger = MediaLog.mediaLog;
        MapUtil.newBuilder("extracted src video format: ").append(this.transcoder.videoFormat).toString();
        logger.log("ShortVideoTranscoderCore");
        // Seeking to the previous sync sample of time 0 makes decoding start at the first sync
        // sample.
        this.transcoder.extractor.seekTo(0L, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        this.transcoder.extractor.seekTo(0L, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        // A separate extractor keeps audio reads from moving the video extractor's position.
        transcoder.audioExtractor = CommonUtils.createExtractor(transcoder.inputPath);
        MediaFormat format = CommonUtils.selectAudioFormat(transcoder.audioExtractor);
        transcoder.audioFormat = format;
        if (format != null) {
            logger.log("ShortVideoTranscoderCore");
        }
        // When the input has no audio track, audio setup is skipped and only video is transcoded.
        if (format != null) {
            TranscoderCore.setupAudio(transcoder, format, transcoder.new AudioCallback(null), null);
            logger.log("ShortVideoTranscoderCore");
        } else {
            logger.log("ShortVideoTranscoderCore");
        }
        TranscoderCore.startVideoTranscode(transcoder, this.width, this.height, this.bitrate);
        logger.log("ShortVideoTranscoderCore");
    }
}
