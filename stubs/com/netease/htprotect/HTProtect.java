// Stand-in for NetEase HTProtect (anti-cheat service, not served here): it only keeps the role it is told.
package com.netease.htprotect;

public class HTProtect {
    private static String roleId;

    public static void setRoleInfo(String businessId, String roleId, String roleName, String accountId, String server, int serverId, String extra) {
        HTProtect.roleId = roleId;
    }
}
