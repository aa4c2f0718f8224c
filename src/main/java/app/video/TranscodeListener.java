package app.video;

/**
 * Failure codes sent by Transcoder: 14 when input and output paths match, 13 when there is no
 * readable video track, 3 when the video cannot be decoded, encoded or written.
 */
public interface TranscodeListener {

    void onSaveVideoSuccess(String dstPath);

    void onSaveVideoFailed(int errorCode);

    void onSaveVideoCanceled();

    void onProgressUpdate(float percentage);
}
