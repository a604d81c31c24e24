package com.norvevio.blackdating.event;

import com.galbeto.datinglibrary.event.BaseEvent;

/**
 * The new-flag of one connection row was cleared.
 */
public class DeleteRedPointEvent implements BaseEvent {
    /**
     * Id of the user whose row was read.
     */
    public String userId;
    /**
     * Which list the row is in: 2 for likes of me, any other value (1) for matches.
     */
    public int deleteType;

    public DeleteRedPointEvent(String userId, int deleteType) {
        this.userId = userId;
        this.deleteType = deleteType;
    }
}
