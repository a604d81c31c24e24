package com.norvevio.blackdating.event;

import com.galbeto.datinglibrary.event.BaseEvent;

/**
 * A moment was blocked from the moment screen.
 */
public class BlockMomentEvent implements BaseEvent {
    /**
     * Id of the blocked moment, which is taken out of the lists.
     */
    public String momentId;

    public BlockMomentEvent(String momentId) {
        this.momentId = momentId;
    }
}
