package com.bean;

/**
 * 回复协商离婚请求
 */

public class ReplyDivorce {
    public String divorceId;//离婚ID
    /**
     * The choice is a string "0" or "1", so compare it with equals.
     */
    public String op;// 操作类型 0：不同意  1：同意
}
