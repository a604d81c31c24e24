package com.norvevio.blackdating.event;

import com.galbeto.datinglibrary.event.BaseEvent;

/**
 * The access token was refreshed.
 */
public class RefreshTokenEvent implements BaseEvent {
    /**
     * Carries no data; the event type alone is the signal.
     */
    public RefreshTokenEvent() {
    }
}
