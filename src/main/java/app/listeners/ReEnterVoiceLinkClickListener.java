/*
 * Click handler that sends a reEnterVoiceLink global event to the Weex instance on the static
 * WXApplication.instance, and does nothing when that instance is null.
 */
package app.listeners;

import android.view.View;

import com.alibaba.weex.WXApplication;

import org.apache.weex.WXSDKInstance;

public class ReEnterVoiceLinkClickListener implements View.OnClickListener {

    public ReEnterVoiceLinkClickListener(WXApplication application) {
    }

    @Override
    public void onClick(View v) {
        final WXSDKInstance instance = WXApplication.instance.weexInstance;
        if (instance != null) {
            instance.fireGlobalEventCallback("reEnterVoiceLink", null);
        }
    }
}
