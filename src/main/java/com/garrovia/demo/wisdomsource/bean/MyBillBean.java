/*
 * Read-only wallet entry shown by MyBillAdapter; amount stays text with its sign, so parse it
 * before summing.
 */
package com.garrovia.demo.wisdomsource.bean;

/**
 * 钱包流水（remark 为事项，如充值、提现、余额支付；amount 为金额，带正负号的文本）
 */
public class MyBillBean {

    private String remark;
    private String amount;
    private String createTime;

    public String getRemark() {
        return remark;
    }

    public String getAmount() {
        return amount;
    }

    public String getCreateTime() {
        return createTime;
    }
}
