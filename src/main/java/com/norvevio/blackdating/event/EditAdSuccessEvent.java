package com.norvevio.blackdating.event;

import com.galbeto.datinglibrary.event.BaseEvent;

/**
 * A moment was edited.
 */
public class EditAdSuccessEvent implements BaseEvent {
    /**
     * Carries no data; the event type alone is the signal.
     */
    public EditAdSuccessEvent() {
    }
}
