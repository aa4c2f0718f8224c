/*
 * Opens one media file for reading. The constructor checks that the file exists, then, when asked,
 * makes a separate extractor for the first video track and for the first audio track, selects that
 * track and keeps its format, and finally attaches a metadata retriever. Setup failures are logged
 * and leave the matching format unset instead of throwing, so only a missing file aborts
 * construction. getDuration reads the duration by path through CommonUtils rather than through the
 * retriever field.
 */
package media.pool;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

import app.util.MapUtil;
import sdk.media.audio.base.log.MediaLog;
import sdk.utils.CommonUtils;

public class MediaInfo {
    public String path;
    public final MediaMetadataRetriever metadataRetriever;
    public MediaExtractor audioExtractor;
    public MediaExtractor videoExtractor;
    public MediaFormat audioFormat;
    public MediaFormat videoFormat;

    public MediaInfo(String path, boolean videoTag, boolean audioTag) {
        super();
        // A missing file fails fast, before any extractor or retriever is created.
        if (!MapUtil.fileExists(path)) {
            throw new IllegalArgumentException("Illegal path: file does not exist!");
        }
        this.path = path;
        // Each track kind gets its own extractor, so video and audio can be read independently.
        if (videoTag) {
            videoExtractor = new MediaExtractor();
            try {
                // setDataSource throws IOException for an unreadable file. That is caught below,
                // leaving videoExtractor non-null and videoFormat null.
                videoExtractor.setDataSource(path);
                int trackIndex = findTrack(videoExtractor, "video/");
                if (trackIndex >= 0) {
                    // Selecting the track makes later sample reads from this extractor return only
                    // that track.
                    videoExtractor.selectTrack(trackIndex);
                    videoFormat = videoExtractor.getTrackFormat(trackIndex);
                } else {
                    // With no matching track the extractor stays non-null but the format stays
                    // null, so callers should check the format.
                    MediaLog.mediaLog.log("MediaFile");
                }
            } catch (IOException e) {
                e.getMessage();
                MediaLog.mediaLog.log("MediaFile");
            }
        }

        // The audio branch mirrors the video one with its own extractor, so a file can end up with
        // a format for one kind and not the other.
        if (audioTag) {
            audioExtractor = new MediaExtractor();
            try {
                audioExtractor.setDataSource(path);
                int trackIndex = findTrack(audioExtractor, "audio/");
                if (trackIndex >= 0) {
                    audioExtractor.selectTrack(trackIndex);
                    audioFormat = audioExtractor.getTrackFormat(trackIndex);
                } else {
                    MediaLog.mediaLog.log("MediaFile");
                }
            } catch (IOException e) {
                e.getMessage();
                MediaLog.mediaLog.log("MediaFile");
            }
        }
        // The retriever is always created, even when both extractors failed. Its setDataSource
        // errors are RuntimeExceptions, which are caught and logged, so construction still
        // completes.
        metadataRetriever = new MediaMetadataRetriever();
        try {
            metadataRetriever.setDataSource(this.path);
        } catch (RuntimeException e) {
            MediaLog.mediaLog.log("MediaFile");
        }
    }

    /**
     * Returns the index of the first track whose MIME starts with the prefix, or -1. A format read
     * error ends the search with -1, even if a later track would match.
     */
    public final int findTrack(MediaExtractor extractor, String mimePrefix) {
        // With tracks audio/mp4a-latm then video/avc and the prefix "video/", the loop returns 1;
        // a file with no video track gives -1.
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            try {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith(mimePrefix)) {
                    return i;
                }
            } catch (IllegalArgumentException e) {
                e.getMessage();
                MediaLog.mediaLog.log("MediaFile");
                break;
            }
        }
        return -1;
    }

    /**
     * @return the duration of this media file in millisecond
     */
    public long getDuration() {
        String duration = CommonUtils.extractMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION);
        // Missing metadata yields 0; a value like "12345" yields 12345 ms, and non-numeric text
        // throws NumberFormatException.
        return duration == null ? 0 : Long.parseLong(duration);
    }
}
