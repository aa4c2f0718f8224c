package com.bean;

/**
 * 强制解除关系
 */

public class ForceDissolveRelation {
    /**
     * The only field here; it stays null unless assigned.
     */
    public String tag;//所属模块
}
