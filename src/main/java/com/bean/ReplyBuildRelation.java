package com.bean;

/**
 * 回复建立关系
 */

public class ReplyBuildRelation {
    public String opId;//用户ID
    /**
     * The choice is a string "0" or "1", so compare it with equals.
     */
    public String op;//用户操作0：不同意  1：同意
    public String tag;//所属模块
}
