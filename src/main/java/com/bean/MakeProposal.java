package com.bean;

/**
 * 结婚申请
 */

public class MakeProposal {
    public String proposalId;
    /**
     * Boxed Integer, so a missing ring id is null rather than 0.
     */
    public Integer ringId;//0-6 七种戒指
    public String ringName;//戒指名称
    public String ringUrl;//戒指图片
    public String duration;//求婚倒计时
}
