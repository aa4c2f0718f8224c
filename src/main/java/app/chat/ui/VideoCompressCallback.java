/*
 * Handles transcoding callbacks for one outgoing video and drives its ChatItem in the chat list.
 * Compression progress fills the first half of the shown percentage, and a failed or oversize
 * result marks the item failed. Success sends a SightMessage through RongIMClient. The send
 * callback then writes the message id, upload progress, sent status and thumbnail into the same
 * item and refreshes the adapter each time. When sending succeeds, it fires the global "sendVideo"
 * event on the activity's wxInstance.
 */
package app.chat.ui;

import android.net.Uri;

import app.chat.RongChatManager;
import sdk.utils.CommonUtils;
import app.video.TranscodeListener;
import com.chat.ChatActivity;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.SightMessage;


public class VideoCompressCallback implements TranscodeListener {
    public final ChatActivity activity;
    /**
     * Compressed output file; here only its size is checked before sending.
     */
    public final String outputPath;
    /**
     * Parsed as a URI and used as the SightMessage's video.
     */
    public final String videoPath;
    /**
     * Parsed as a URI and used as the SightMessage's thumbnail.
     */
    public final String thumbPath;
    public final int duration;
    /**
     * Set as the SightMessage's extra.
     */
    public final String extra;
    /**
     * The list row whose percentage, status, id and thumbnail this callback updates.
     */
    public final ChatItem item;

    public VideoCompressCallback(ChatActivity chatActivity, String outputPath, String videoPath, String thumbPath, int duration, String extra, ChatItem item) {

        this.activity = chatActivity;
        this.outputPath=outputPath;
        this.videoPath=videoPath;
        this.thumbPath=thumbPath;
        this.duration=duration;
        this.extra=extra;
        this.item=item;
    }

    @Override
    public void onProgressUpdate(float v) {

        // Transcoding covers 0–50% of the bar: v = 0.6 gives (int)(60 / 2) = 30, and v = 1 gives
        // 50.
        int p = (int) (v * 100f / 2);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                item.title2 = p + "%";

                activity.chatAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onSaveVideoFailed(int i) {

        // The transcoder calls from its own thread; the toast and the list need the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.showToast("视频压缩失败，请重新选择");
                // The FAILED value is stored so the row shows as failed.
                item.status = Message.SentStatus.FAILED.getValue();
                activity.chatAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onSaveVideoSuccess(String s) {

        // An oversize file is not sent: a toast, and the item is marked failed as after a failed
        // compression (on the UI thread, as this is called from the transcoder's thread).
        if (CommonUtils.getFileSize(outputPath, 3)> RongChatManager.getInstance().maxCompressedVideoSizeMb) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.showToast("视频大小超过限制，请重新选择");
                    item.status = Message.SentStatus.FAILED.getValue();
                    activity.chatAdapter.notifyDataSetChanged();
                }
            });

        } else {

            // Nothing is sent once the activity reports isDestroyed.
            if (!activity.isDestroyed && activity != null) {

                RongChatManager chatManager = RongChatManager.getInstance();
                IRongCallback.ISendMediaMessageCallback callback = new IRongCallback.ISendMediaMessageCallback() {

                    @Override
                    public void onAttached(Message message) {

                        // When the message is attached, its thumbnail URI replaces item.text so
                        // the row can show it.
                        if (message.getContent() instanceof SightMessage) {
                            SightMessage sightMessage = (SightMessage) message.getContent();

                            if (sightMessage.getThumbUri() != null) {
                                item.text = sightMessage.getThumbUri().toString();
                                activity.chatAdapter.notifyDataSetChanged();
                            }

                        }
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode i) {

                        // A blacklist rejection also shows a toast; the id and status are still
                        // updated below.
                        if(i== RongIMClient.ErrorCode.REJECTED_BY_BLACKLIST){
                            activity.showToast("已被对方拉入黑名单");
                        }
                        // item.messageId holds the message id as a string. It is set on error, progress
                        // and success.
                        item.messageId = "" + message.getMessageId();

                        // The sent status is taken from the message. A compression failure sets
                        // FAILED.
                        item.status = message.getSentStatus().getValue();
                        activity.chatAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onProgress(Message message, int i) {

                        item.messageId = "" + message.getMessageId();

                        // 压缩占前一半进度，上传占后一半
                        i = i / 2 + 50;

                        // An upload at 40 becomes 40 / 2 + 50 = 70%.
                        item.title2 = i + "%";

                        activity.chatAdapter.notifyDataSetChanged();


                    }

                    @Override
                    public void onSuccess(Message message) {

                        item.messageId = "" + message.getMessageId();
                        // Clearing the percentage marks the row as done.
                        item.title2 = "";
                        activity.chatAdapter.notifyDataSetChanged();


                        activity.wxInstance.fireGlobalEventCallback("sendVideo", null);
                    }

                    @Override
                    public void onCanceled(Message message) {

                    }
                };

                // The message is built from the video and thumbnail URIs, the duration and the
                // extra, and is sent to activity.targetId as a private conversation.
                Uri videoUri = Uri.parse(videoPath);
                Uri thumbUri = Uri.parse(thumbPath);
                SightMessage content = SightMessage.obtain(chatManager.context, thumbUri, videoUri, duration);
                content.setExtra(extra);
                Message message = Message.obtain(activity.targetId, Conversation.ConversationType.PRIVATE, content);
                // The second argument is the push content text, with no push data.
                RongIMClient.getInstance().sendMediaMessage(message, "收到一条视频消息", null, callback);
            }
        }
    }

    @Override
    public void onSaveVideoCanceled() {

    }
}
