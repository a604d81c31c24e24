package com.norvevio.blackdating.event;

import com.galbeto.datinglibrary.event.BaseEvent;

/**
 * A new moment was published.
 */
public class PublishMomentEvent implements BaseEvent {
    /**
     * Carries no data; the event type alone is the signal.
     */
    public PublishMomentEvent() {
    }
}
