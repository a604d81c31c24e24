package com.norvevio.blackdating.event;

import com.galbeto.datinglibrary.event.BaseEvent;
import com.norvevio.blackdating.bean.MomentBean;

/**
 * A moment changed on the detail screen; carries the changed moment.
 */
public class MomentUpdateEvent implements BaseEvent {
    /**
     * The changed moment; its id finds the moment to replace.
     */
    public MomentBean momentBean;

    public MomentUpdateEvent(MomentBean momentBean) {
        this.momentBean = momentBean;
    }
}
