/*
 * Media picker result handler that passes the selected media list to the activity's
 * sendSelectedImages. A cancelled pick does nothing.
 */
package app.chat.ui;

import com.chat.ChatActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;

public class MediaSelectCallback implements OnResultCallbackListener<LocalMedia> {

    public final ChatActivity activity;

    public MediaSelectCallback(ChatActivity chatActivity) {
        activity=chatActivity;
    }

    @Override
    public void onResult(ArrayList<LocalMedia> result) {

        activity.sendSelectedImages(result);
    }

    @Override
    public void onCancel() {

    }
}
