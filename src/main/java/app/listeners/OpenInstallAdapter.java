/*
 * Receives install attribution data from the OpenInstall SDK and passes it, with the OpenInstall
 * opid, to the Weex instance as a setInstallParam event.
 */
package app.listeners;

import com.alibaba.weex.WXApplication;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;

import java.util.HashMap;

import org.apache.weex.WXSDKInstance;

public class OpenInstallAdapter extends AppInstallAdapter {
    private final WXApplication application;

    public OpenInstallAdapter(WXApplication application) {
        this.application = application;
    }

    @Override
    public void onInstall(AppData appData) {
        // The flag is cleared first, so the query counts as finished even when no Weex instance
        // exists to take the result.
        application.installQueryRunning = false;
        String channelCode = appData.getChannel();
        String bindData = appData.getData();
        String opid = OpenInstall.getOpid();
        // Null values become empty strings, so the JS side gets a string in each of these fields.
        if (channelCode == null) {
            channelCode = "";
        }
        if (bindData == null) {
            bindData = "";
        }
        if (opid == null) {
            opid = "";
        }
        HashMap<String, Object> ret = new HashMap<>();
        ret.put("utm_source", channelCode);
        ret.put("ins_data", bindData);
        // first_start is true only when protocolState is 2.
        ret.put("first_start", application.protocolState == 2);
        ret.put("opId", opid);
        final WXSDKInstance instance = application.weexInstance;
        if (instance != null) {
            instance.fireGlobalEventCallback("setInstallParam", ret);
        }
    }
}
