package com.norvevio.blackdating.event;

import com.galbeto.datinglibrary.event.BaseEvent;

/**
 * A user was unblocked.
 */
public class UnBlockUserEvent implements BaseEvent {
    /**
     * Id of the unblocked user.
     */
    public String userId;

    public UnBlockUserEvent(String userId) {
        this.userId = userId;
    }
}
