/*
 * Event with no fields; its type alone is the message it carries.
 */
package com.galbeto.datinglibrary.event;

/**
 * 验证邮箱事件
 */
public class VerifyEmailEvent implements BaseEvent {

    public VerifyEmailEvent() {
    }
}
