package com.bean;

/**
 * 运营商信息
 */

public class OperatorInfo {
    /**
     * Fields start as empty strings, so unset values read as "" and not null.
     */
    public String telecom = "";//运营商
    public String protocolName = "";//协议名称
    public String protocolUrl = "";//协议地址
}
