package com.bean;

/**
 * 确定或撤销求婚
 */

public class ReplyProposal {
    public String proposalId;//求婚ID
    /**
     * op is text, so compare it to "0" with equals.
     */
    public String op;//0：撤销

}
