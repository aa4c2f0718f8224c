// Stand-in for OpenInstall's AppWakeUpAdapter (SDK not served by any registry); only the callback the app overrides.
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

public abstract class AppWakeUpAdapter {
    public abstract void onWakeUp(AppData appData);
}
