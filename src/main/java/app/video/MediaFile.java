package app.video;

import android.media.MediaFormat;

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
        MediaFormat format = mediaInfo.videoFormat;
        int bitrate;
        // The track format is read first. Without a format or a bitrate entry, metadata key 20
        // from the retriever is used instead.
        if (format != null && format.containsKey("bitrate")) {
            bitrate = mediaInfo.videoFormat.getInteger("bitrate");
        } else {
            String value = mediaInfo.metadataRetriever.extractMetadata(20);
            if (value != null) {
                // Only a null value maps to 0; text that is not a plain integer makes parseInt
                // throw NumberFormatException.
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
        // Zero means unknown: it is returned when there is no video format or the format has no
        // height.
        if (format != null && format.containsKey("height")) {
            height = mediaInfo.videoFormat.getInteger("height");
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
        // Same rule as height: zero when the format or its width entry is absent.
        if (format != null && format.containsKey("width")) {
            width = mediaInfo.videoFormat.getInteger("width");
        } else {
            MediaLog.mediaLog.log("MediaFile");
            width = 0;
        }
        return width;
    }
}
