package com.norvevio.blackdating.event;

import com.galbeto.datinglibrary.event.BaseEvent;

/**
 * The author of a moment was blocked from the moment screen.
 */
public class BlockMomentEvent implements BaseEvent {
    /**
     * Id of the blocked author, whose moments are taken out of the lists.
     */
    public String userId;

    public BlockMomentEvent(String userId) {
        this.userId = userId;
    }
}
