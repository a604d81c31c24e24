package com.norvevio.blackdating.event;

import com.galbeto.datinglibrary.event.BaseEvent;
import com.norvevio.blackdating.bean.ConversationItemBean;

/**
 * A chat message arrived or was sent; carries the conversation row to refresh.
 */
public class ReceiveNewMessageEvent implements BaseEvent {
    /**
     * The conversation the message belongs to, with its last message and unread count.
     */
    public ConversationItemBean itemBean;

    public ReceiveNewMessageEvent(ConversationItemBean itemBean) {
        this.itemBean = itemBean;
    }
}
