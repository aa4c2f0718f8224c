// Stand-in for NetEase HTProtect (anti-cheat service, not served here): it only keeps the role it is told.
package com.netease.htprotect;

public class HTProtect {
    private static String roleId;

    public static void setRoleInfo(String businessId, String roleId, String roleName, String accountId, String server, int serverId, String extra) {
        HTProtect.roleId = roleId;
    }

    /** No anti-cheat service is reachable here: the callback gets no token and code -1, at once. */
    public static void getTokenAsync(int timeoutMs, String businessId, com.netease.htprotect.callback.GetTokenCallback callback) {
        if (callback != null) {
            callback.onResult(new com.netease.htprotect.result.AntiCheatResult(null, -1));
        }
    }
}
