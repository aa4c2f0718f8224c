/*
 * Data holder for a divorce request: its id and a countdown held as a string.
 */
package com.bean;

/**
 * 请求离婚
 */

public class ApplyDivorce {
    public String divorceId;
    public String duration;//离婚协商倒计时
}
