/*
 * Starts a video transcode through a TranscoderCore that holds the input and output paths, the
 * listener, the busy flag and the extractor. transcode validates the request under the core's
 * lock, opens the input and finds its video track, then hands the work to a TrackTranscodeTask
 * thread. Once that thread is running, results arrive through the listener.
 */
package app.video;

import android.content.Context;
import android.media.MediaExtractor;

import app.media.transcode.NotifyManager;
import app.media.transcode.TaskType;
import app.media.transcode.TrackTranscodeTask;
import app.media.transcode.TranscoderCore;

import java.io.IOException;

import sdk.media.audio.base.log.MediaLog;
import sdk.utils.CommonUtils;

public class Transcoder {

    public TranscoderCore core;

    /**
     * 构造函数
     *
     * @param inputPath  输入文件路径
     * @param outputPath 输出文件路径
     */
    public Transcoder(Context context, String inputPath, String outputPath) {
        core = new TranscoderCore(context, inputPath, outputPath);
    }

    /**
     * 开始视频转码，转码在后台线程中进行
     *
     * @param width   输出视频的宽度
     * @param height  输出视频的高度
     * @param bitrate 输出视频的码率
     * @return 是否已开始转码
     */
    public boolean transcode(int width, int height, int bitrate, TranscodeListener listener) {
        TranscoderCore core = this.core;
        boolean started;
        // Locking on the core makes the isTranscoding check and set atomic, so two concurrent
        // calls cannot both start a task.
        synchronized (core) {
            MediaLog logger = MediaLog.mediaLog;
            logger.log("ShortVideoTranscoderCore");
            core.listener = listener;
            // If NotifyManager rejects the task, false is returned and this method makes no
            // listener callback.
            boolean allowed = NotifyManager.Holder.INSTANCE.check(TaskType.transcode_video, listener);
            started = false;
            if (allowed) {
                if (core.inputPath.equals(core.outputPath)) {
                    logger.log("ShortVideoTranscoderCore");
                    core.listener.onSaveVideoFailed(14);
                } else if (core.isTranscoding) {
                    logger.log("ShortVideoTranscoderCore");
                } else {
                    core.isTranscoding = true;
                    // Width and height reach the task only after CommonUtils.alignTo16, not as the
                    // caller gave them.
                    int alignedWidth = CommonUtils.alignTo16(width);
                    int alignedHeight = CommonUtils.alignTo16(height);
                    logger.log("ShortVideoTranscoderCore");
                    MediaExtractor extractor = core.extractor = new MediaExtractor();
                    try {
                        extractor.setDataSource(core.inputPath);
                    } catch (IOException e) {
                        e.getMessage();
                        MediaLog.mediaLog.log("ShortVideoTranscoderCore");
                        // An unreadable input returns false and fails with code 13, like a missing
                        // video track.
                        extractor.release();
                        core.isTranscoding = false;
                        core.listener.onSaveVideoFailed(13);
                        return started;
                    }
                    // A negative index is treated as no video track. Each failure path releases
                    // the extractor and clears isTranscoding, so a later call can start again.
                    int trackIndex = CommonUtils.findTrackIndex(core.extractor, "video/");
                    if (trackIndex < 0) {
                        logger.log("ShortVideoTranscoderCore");
                        extractor.release();
                        core.isTranscoding = false;
                        core.listener.onSaveVideoFailed(13);
                    } else {
                        new Thread(new TrackTranscodeTask(core, trackIndex, alignedWidth, alignedHeight, bitrate)).start();
                        started = true;
                    }
                }
            }
        }
        return started;
    }
}
