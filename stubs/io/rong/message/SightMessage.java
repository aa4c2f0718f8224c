// Stand-in for the RongCloud IM SDK's SightMessage (an IM server's client SDK, not served here): a short video by local path, thumbnail and duration; the media URL is set when the send succeeds.
package io.rong.message;

import android.content.Context;
import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag("RC:SightMsg")
public class SightMessage extends MessageContent {
    private Uri thumbUri;
    private Uri localPath;
    private Uri mediaUrl;
    private int duration;

    public SightMessage() {
    }

    public static SightMessage obtain(Context context, Uri thumbUri, Uri localPath, int duration) {
        SightMessage m = new SightMessage();
        m.thumbUri = thumbUri;
        m.localPath = localPath;
        m.duration = duration;
        return m;
    }

    public Uri getThumbUri() { return thumbUri; }
    public void setThumbUri(Uri thumbUri) { this.thumbUri = thumbUri; }
    public Uri getLocalPath() { return localPath; }
    public void setLocalPath(Uri localPath) { this.localPath = localPath; }
    public Uri getMediaUrl() { return mediaUrl; }
    public void setMediaUrl(Uri mediaUrl) { this.mediaUrl = mediaUrl; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
}
