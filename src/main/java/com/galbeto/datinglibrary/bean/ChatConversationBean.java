package com.galbeto.datinglibrary.bean;

/**
 * One conversation of the chat list in ChatConversationListBean. No field is read by the app yet.
 */
public class ChatConversationBean {
}
