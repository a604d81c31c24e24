package com.norvevio.blackdating.event;

import com.galbeto.datinglibrary.event.BaseEvent;

/**
 * A user was blocked.
 */
public class BlockUserEvent implements BaseEvent {
    /**
     * Id of the blocked user.
     */
    public String userId;

    public BlockUserEvent(String userId) {
        this.userId = userId;
    }
}
