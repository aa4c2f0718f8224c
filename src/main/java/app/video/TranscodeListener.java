package app.video;

/**
 * Failure codes sent by Transcoder: 14 when input and output paths match, 13 when there is no
 * video track.
 */
public interface TranscodeListener {

    void onSaveVideoSuccess(String dstPath);

    void onSaveVideoFailed(int errorCode);

    void onSaveVideoCanceled();

    void onProgressUpdate(float percentage);
}
