// Stand-in for NetEase HTProtect's token callback (anti-cheat service, not served here).
package com.netease.htprotect.callback;

import com.netease.htprotect.result.AntiCheatResult;

public interface GetTokenCallback {
    void onResult(AntiCheatResult result);
}
