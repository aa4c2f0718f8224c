// Stand-in for the RongCloud IM SDK's HQVoiceMessage (an IM server's client SDK, not served here): a voice file by local path; the media URL is set when the send succeeds.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag("RC:HQVCMsg")
public class HQVoiceMessage extends MessageContent {
    private Uri localPath;
    private Uri mediaUrl;
    private int duration;

    public HQVoiceMessage() {
    }

    public static HQVoiceMessage obtain(Uri localPath, int duration) {
        HQVoiceMessage m = new HQVoiceMessage();
        m.localPath = localPath;
        m.duration = duration;
        return m;
    }

    public Uri getLocalPath() { return localPath; }
    public void setLocalPath(Uri localPath) { this.localPath = localPath; }
    public Uri getMediaUrl() { return mediaUrl; }
    public void setMediaUrl(Uri mediaUrl) { this.mediaUrl = mediaUrl; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
}
