/*
 * Creation time and sendTatalWeight of one split record, both text, readable through getters only.
 */
package com.garrovia.demo.wisdomsource.bean;

/**
 * 拆单记录
 */
public class SplitOrderListBean {

    private String createTime;
    private String sendTatalWeight;

    public String getCreateTime() {
        return createTime;
    }

    public String getSendTatalWeight() {
        return sendTatalWeight;
    }
}
