/*
 * Holds one filter choice as a code and a name fixed at construction; nothing in the class changes
 * them afterwards.
 */
package com.garrovia.demo.wisdomsource.app;

/**
 * 下拉筛选的一项：code 是提交的值，name 是显示的文字。
 */
public class Dic {
    private String code;
    private String name;

    public Dic(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
