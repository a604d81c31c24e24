package com.norvevio.blackdating.event;

import com.galbeto.datinglibrary.event.BaseEvent;
import com.norvevio.blackdating.bean.MomentBean;

/**
 * A comment was added to a moment; carries the moment with its updated comments.
 */
public class AddMomentCommentEvent implements BaseEvent {
    /**
     * The moment after the comment was added; its id finds the moment to replace.
     */
    public MomentBean momentBean;

    public AddMomentCommentEvent(MomentBean momentBean) {
        this.momentBean = momentBean;
    }
}
