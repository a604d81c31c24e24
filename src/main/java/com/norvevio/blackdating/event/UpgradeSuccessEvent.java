package com.norvevio.blackdating.event;

import com.galbeto.datinglibrary.event.BaseEvent;

/**
 * The user's membership was upgraded.
 */
public class UpgradeSuccessEvent implements BaseEvent {
    /**
     * Carries no data; the event type alone is the signal.
     */
    public UpgradeSuccessEvent() {
    }
}
