/*
 * One message's title, content and creation time, all text, with getters only, so values arrive by
 * reflection.
 */
package com.garrovia.demo.wisdomsource.bean;

/**
 * 消息
 */
public class MessageBean {

    private String title;
    private String content;
    private String createTime;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }
}
