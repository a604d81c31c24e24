package com.norvevio.blackdating.event;

import com.galbeto.datinglibrary.event.BaseEvent;

/**
 * A like of a user was taken back from the profile screen.
 */
public class UnlikeUserEvent implements BaseEvent {
    /**
     * Id of the user no longer liked.
     */
    public String userId;

    public UnlikeUserEvent(String userId) {
        this.userId = userId;
    }
}
