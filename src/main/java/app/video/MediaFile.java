/*
 * Reads the duration, bitrate, width and height of a media file through a media.pool.MediaInfo
 * built once from the path. The size and bitrate getters read the video track format first. When a
 * value cannot be found, the getter logs under the MediaFile tag and returns 0.
 */
package app.video;

import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import sdk.media.audio.base.log.MediaLog;

/**
 * 音视频文件，方便获取音视频详细信息。
 */
public class MediaFile {

    public media.pool.MediaInfo mediaInfo;

    public MediaFile(String path) {
        mediaInfo = new media.pool.MediaInfo(path, true, true);
    }

    /**
     * @return 媒体文件时长
     */
    public long getDuration() {
        return mediaInfo.getDuration();
    }

    /**
     * @return 视频码率，获取失败时返回 0
     */
    public int getBitrate() {
        // Example: a format holding KEY_BIT_RATE 2000000 returns 2000000. With no format, or a
        // format lacking that key, the retriever's bitrate string such as "1500000" is parsed; if
        // that is null too, 0 is returned.
        MediaFormat format = mediaInfo.videoFormat;
        int bitrate;
        // The track format is read first. Without a format or a bitrate entry, the retriever's
        // bitrate metadata is used instead.
        if (format != null && format.containsKey(MediaFormat.KEY_BIT_RATE)) {
            bitrate = mediaInfo.videoFormat.getInteger(MediaFormat.KEY_BIT_RATE);
        } else {
            String value = mediaInfo.metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            if (value != null) {
                bitrate = Integer.parseInt(value);
            } else {
                MediaLog.mediaLog.log("MediaFile");
                bitrate = 0;
            }
        }
        return bitrate;
    }

    /**
     * @return 视频高度，获取失败时返回 0
     */
    public int getHeight() {
        MediaFormat format = mediaInfo.videoFormat;
        int height;
        // Unlike getBitrate there is no retriever fallback: a missing format or height key gives 0
        // at once.
        if (format != null && format.containsKey(MediaFormat.KEY_HEIGHT)) {
            height = mediaInfo.videoFormat.getInteger(MediaFormat.KEY_HEIGHT);
        } else {
            MediaLog.mediaLog.log("MediaFile");
            height = 0;
        }
        return height;
    }

    /**
     * @return 视频宽度，获取失败时返回 0
     */
    public int getWidth() {
        MediaFormat format = mediaInfo.videoFormat;
        int width;
        if (format != null && format.containsKey(MediaFormat.KEY_WIDTH)) {
            width = mediaInfo.videoFormat.getInteger(MediaFormat.KEY_WIDTH);
        } else {
            MediaLog.mediaLog.log("MediaFile");
            width = 0;
        }
        return width;
    }
}
