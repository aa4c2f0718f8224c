package com.bean;

/**
 * 建立关系
 */

public class BuildRelation {
    public String opId;//用户ID
    public String title1;//自己的称呼
    public String title2;//对方称呼
    /**
     * Boxed Integer, so a missing type is null rather than 0.
     */
    public Integer type;//关系类型
    public String tag;//所属模块 单人模块 双人模块/私聊 群聊
}
