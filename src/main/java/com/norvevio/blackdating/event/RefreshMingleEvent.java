package com.norvevio.blackdating.event;

import com.galbeto.datinglibrary.event.BaseEvent;

/**
 * Asks the mingle deck to reload from the first page (for example after a filter change).
 */
public class RefreshMingleEvent implements BaseEvent {
    /**
     * Carries no data; the event type alone is the signal.
     */
    public RefreshMingleEvent() {
    }
}
