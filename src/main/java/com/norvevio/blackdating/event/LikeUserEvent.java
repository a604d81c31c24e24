package com.norvevio.blackdating.event;

import com.galbeto.datinglibrary.event.BaseEvent;

/**
 * A user was liked from the profile screen.
 */
public class LikeUserEvent implements BaseEvent {
    /**
     * Id of the liked user.
     */
    public String userId;

    public LikeUserEvent(String userId) {
        this.userId = userId;
    }
}
