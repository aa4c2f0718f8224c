// Stand-in for OpenInstall's AppInstallAdapter (SDK not served by any registry); only the callback the app overrides.
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

public abstract class AppInstallAdapter {
    public abstract void onInstall(AppData appData);
}
