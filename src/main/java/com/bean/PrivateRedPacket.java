package com.bean;

/**
 * 私发红包
 */

public class PrivateRedPacket {
    public String packetId;//红包ID
    /**
     * Boxed Integer, so a missing status is null rather than 0.
     */
    public Integer type;//当前用户红包状态 ? 1 ：领取完成，2：领取，3：查看 4：退还给发送者 5：已领取
    public String title;//祝福语
}
