package com.bean;

/**
 * 解除关系
 */

public class DissolveRelation {
    public String opId;//用户ID
    /**
     * Boxed Integer, so a missing type is null rather than 0.
     */
    public Integer type;//关系类型
    public String tag;//所属模块 单人模块 双人模块/私聊 群聊
    public String duration;//离婚协商倒计时
}
