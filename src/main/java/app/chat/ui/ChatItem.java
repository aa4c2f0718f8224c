/*
 * Plain data for one chat row: id is fixed at construction and every other field is filled by the
 * code that builds the row.
 */
package app.chat.ui;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * One row of the chat list. side: 0 partner, 1 own, 3 centre; kind: the message kind (0..17).
 */
public class ChatItem {
    public int id;
    public int side;
    public int kind;
    public String text;
    public String state;
    public String avatar;
    public String avatarFrame;
    public int status;
    public String messageId;
    public int relationType;
    public String label;
    public String title1;
    public String title2;
    public String tag;
    public String peerAvatar;
    public int bubbleWidth;
    public boolean playing;
    public int listened;
    /**
     * The row's view, held weakly so the item does not keep a recycled or destroyed view alive.
     */
    public WeakReference<View> viewRef;
    public String giftName;
    public String giftNum;
    public String giftUrl;
    public String giftId;
    public String giftRet1;
    public String giftRet2;

    public ChatItem(int id) {
        this.id = id;
    }
}
