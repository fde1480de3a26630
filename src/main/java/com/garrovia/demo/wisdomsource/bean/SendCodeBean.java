package com.garrovia.demo.wisdomsource.bean;

/**
 * 提现验证码（messageId 提现时作为 codeId 提交）
 */
public class SendCodeBean {

    private String messageId;

    public String getMessageId() {
        return messageId;
    }
}
