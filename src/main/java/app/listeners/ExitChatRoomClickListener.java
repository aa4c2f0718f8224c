/*
 * Click handler that sends an exitChatRoom global event to the Weex instance on the static
 * WXApplication.instance, and does nothing when that instance is null.
 */
package app.listeners;

import android.view.View;

import com.alibaba.weex.WXApplication;

import org.apache.weex.WXSDKInstance;

public class ExitChatRoomClickListener implements View.OnClickListener {

    public ExitChatRoomClickListener(WXApplication application) {
    }

    @Override
    public void onClick(View v) {
        final WXSDKInstance instance = WXApplication.instance.weexInstance;
        if (instance != null) {
            instance.fireGlobalEventCallback("exitChatRoom", null);
        }
    }
}
