package com.norvevio.blackdating.event;

import com.galbeto.datinglibrary.event.BaseEvent;
import com.norvevio.blackdating.bean.MomentBean;

/**
 * A moment was liked or unliked; carries the moment with its new like state.
 */
public class LikeMomentEvent implements BaseEvent {
    /**
     * The moment with its updated liked flag, like count and likers.
     */
    public MomentBean momentBean;

    public LikeMomentEvent(MomentBean momentBean) {
        this.momentBean = momentBean;
    }
}
