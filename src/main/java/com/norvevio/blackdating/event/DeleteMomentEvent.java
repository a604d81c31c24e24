package com.norvevio.blackdating.event;

import com.galbeto.datinglibrary.event.BaseEvent;

/**
 * A moment was deleted.
 */
public class DeleteMomentEvent implements BaseEvent {
    /**
     * Id of the deleted moment.
     */
    public String momentId;

    public DeleteMomentEvent(String momentId) {
        this.momentId = momentId;
    }
}
