/*
 * Wraps one public, mutable message string for sending as an event.
 */
package com.garrovia.demo.wisdomsource.bean;

/**
 * 更新事件
 */

public class UpdateEvent {

    public String message;

    public UpdateEvent(String message) {
        this.message = message;
    }
}
