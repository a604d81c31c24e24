/*
 * Converts one received message into the two local shapes the chat code uses: a ChatMessageBean
 * for the message list and a ConversationItemBean for the conversation list. Both copy fields
 * directly and read the signed-in user from TgerApp.
 */
package com.norvevio.blackdating.utils;

import com.norvevio.blackdating.app.TgerApp;
import com.norvevio.blackdating.bean.ChatMessageBean;
import com.norvevio.blackdating.bean.ChatProfileInfo;
import com.norvevio.blackdating.bean.ConversationItemBean;
import com.norvevio.blackdating.bean.MessageReceiveBean;
import com.norvevio.blackdating.conversation.MsgType;

/**
 * 接收消息的工具类
 */
public class MessageUtils {

    /**
     * 转换为本地可使用数据
     * @param messageBean
     * @return
     */
    public static ChatMessageBean getChatMessageFromReceive(MessageReceiveBean messageBean) {
        // Copies the message fields one by one; the sender is built from the message's from-user
        // avatar, id and name.
        ChatMessageBean result = new ChatMessageBean();
        result.setHistoryId(messageBean.getMessageId());
        result.setChatroomId(messageBean.getRoomId());
        result.setCreated(messageBean.getTime());
        result.setMessage(messageBean.getMessage());
        result.setType(messageBean.getMessageType());
        result.setUrl(messageBean.getUrl());
        ChatProfileInfo sender = new ChatProfileInfo();
        sender.setAvatar(messageBean.getAvatar());
        sender.setUserId(messageBean.getFromUid());
        sender.setName(messageBean.getFromName());
        result.setSender(sender);
        result.setDuration(messageBean.getDuration());
        // The current user id is set only when a user with data is signed in; otherwise it is left
        // unset.
        if (TgerApp.getCurrentUser() != null && TgerApp.getCurrentUser().getData() != null)
            result.setCurrentUserId(TgerApp.getCurrentUser().getData().getUserId());
        result.setLocal_id(messageBean.getLocalId());
        return result;
    }

    /**
     * 转化为会话的统一文件
     * @param messageBean
     * @return
     */
    public static ConversationItemBean getChatConversationFromReceive(MessageReceiveBean messageBean) {
        ConversationItemBean result = new ConversationItemBean();
        result.setAvatar(messageBean.getAvatar());
        result.setRoomId(messageBean.getRoomId());
        result.setCreated(messageBean.getTime());
        // Image and voice messages preview as a fixed label instead of their text; for example, a
        // voice message shows "[Audio]".
        if (messageBean.getMessageType() == MsgType.MSG_TYPE_IMAGE) {
            result.setLastMsg("[Photo]");
        } else if (messageBean.getMessageType() == MsgType.MSG_TYPE_VOICE) {
            result.setLastMsg("[Audio]");
        } else {
            result.setLastMsg(messageBean.getMessage());
        }
        result.setUsername(messageBean.getFromName());
        // Requires a signed-in user with data. The conversation is keyed by the other party: for a
        // message the current user sent, the recipient id is used, and otherwise the sender id.
        String currentId = TgerApp.getCurrentUser().getData().getUserId();
        if (currentId.equals(messageBean.getFromUid()))
            result.setUserId(messageBean.getToUid());
        else
            result.setUserId(messageBean.getFromUid());
        return result;
    }
}
