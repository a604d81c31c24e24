/*
 * Carries the id of the user to block as a single event object.
 */
package com.galbeto.datinglibrary.event;

/**
 * 屏蔽事件
 */
public class BlockEvent implements BaseEvent {
    public String userId;

    public BlockEvent(String userId) {
        this.userId = userId;
    }
}
