package com.norvevio.blackdating.event;

import com.galbeto.datinglibrary.event.BaseEvent;

/**
 * A passed user was brought back from the profile screen.
 */
public class RevertUserEvent implements BaseEvent {
    /**
     * Carries no data; the event type alone is the signal.
     */
    public RevertUserEvent() {
    }
}
