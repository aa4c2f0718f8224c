package com.bean;

/**
 * 取消协议离婚
 */

public class CancelDivorce {
    public String divorceId;
    /**
     * Kept as text: updateDivorceState compares codes "1" to "4" as strings.
     */
    public String state;//-1  0：协商中 1：同意离婚 2：拒绝离婚 3：倒计时结束，协商离婚自动结束 4：覆盖 离婚协商在发起时如果已经存在，离婚协商处于停滞状态， 其他 代表取消原因
}
