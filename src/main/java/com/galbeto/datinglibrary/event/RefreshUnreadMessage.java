/*
 * Event that carries a user id together with that user's unread message count.
 */
package com.galbeto.datinglibrary.event;

/**
 * 刷新未读消息
 */
public class RefreshUnreadMessage implements BaseEvent {
    public String userId;
    public int count;

    public RefreshUnreadMessage(String userId, int count) {
        this.userId = userId;
        this.count = count;
    }
}
