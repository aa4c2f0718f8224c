// Stand-in for NetEase HTProtect's token result (anti-cheat service, not served here): a token and a result code.
package com.netease.htprotect.result;

public class AntiCheatResult {
    public String token;
    public int code;

    public AntiCheatResult(String token, int code) {
        this.token = token;
        this.code = code;
    }
}
