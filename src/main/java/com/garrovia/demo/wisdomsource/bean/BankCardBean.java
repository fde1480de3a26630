/*
 * Read-only bank card record with getters only, so its fields can be filled only by reflection, as
 * a JSON parser such as Gson does; being Serializable, it can travel as an Intent extra.
 */
package com.garrovia.demo.wisdomsource.bean;

import java.io.Serializable;

/**
 * 银行卡（lougoPath 为银行图标）
 */
public class BankCardBean implements Serializable {

    private String bankCardId;
    private String bankName;
    private String cardNo;
    private String lougoPath;

    public String getBankCardId() {
        return bankCardId;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getLougoPath() {
        return lougoPath;
    }
}
