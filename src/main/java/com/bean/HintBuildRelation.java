package com.bean;

/**
 * 提醒建立关系
 */

public class HintBuildRelation {
    /**
     * Plain public fields; any value not set stays null.
     */
    public String opId;//用户ID
    public String tips;//自己的昵称
    public String hint;//提示信息
}
