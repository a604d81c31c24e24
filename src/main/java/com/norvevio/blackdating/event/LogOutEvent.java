package com.norvevio.blackdating.event;

import com.galbeto.datinglibrary.event.BaseEvent;

/**
 * The session ended (the token could not be refreshed); the user has to sign in again.
 */
public class LogOutEvent implements BaseEvent {
    /**
     * Carries no data; the event type alone is the signal.
     */
    public LogOutEvent() {
    }
}
