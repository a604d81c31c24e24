/*
 * Carries one chat message, with its room, creation time, text, type, sender and media links, plus
 * view-side flags for loading, local origin and time display. Only the ten-argument constructor
 * fills the server fields. The flags and local_id are left at false or null until their setters
 * are called.
 */
package com.norvevio.blackdating.bean;

import com.galbeto.datinglibrary.bean.BaseBean;

public class ChatMessageBean extends BaseBean {
    private String historyId;
    private String chatroomId;
    /**
     * Kept as a long and never converted here, so its unit is whatever the producer supplies.
     */
    private long created;
    private String message;
    private int type;
    //每个用户的UserId
    private String currentUserId;

    /**
     * ChatProfileInfoConvert can store this as a JSON string column.
     */
    private ChatProfileInfo sender;
    private String url;

    /**
     * Held apart from url, so a message can keep a local file path and a remote address at the
     * same time.
     */
    private String localUrl;
    private long duration;

    /**
     * Only the setters change this and the three fields below; neither constructor touches them.
     */
    private boolean showLoading;

    private boolean isLocalData;
    private String local_id;

    private boolean isShowTime;

    /**
     * The parameters come in a different order from the field declarations: duration comes before
     * currentUserId, and localUrl is last. Check the argument positions when adding a call.
     */
    public ChatMessageBean(String historyId, String chatroomId, long created, String message, int type, ChatProfileInfo sender, String url, long duration, String currentUserId, String localUrl) {
        this.historyId = historyId;
        this.chatroomId = chatroomId;
        this.created = created;
        this.message = message;
        this.type = type;
        this.sender = sender;
        this.url = url;
        this.duration = duration;
        this.currentUserId = currentUserId;
        this.localUrl = localUrl;
    }

    public ChatMessageBean() {
    }

    public String getHistoryId() {
        return this.historyId;
    }

    public void setHistoryId(String historyId) {
        this.historyId = historyId;
    }

    public String getChatroomId() {
        return this.chatroomId;
    }

    public void setChatroomId(String chatroomId) {
        this.chatroomId = chatroomId;
    }

    public long getCreated() {
        return this.created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    /**
     * Overrides BaseBean's accessor so that message is kept in this class's own field, and the
     * pair below reads and writes only that field.
     */
    @Override
    public String getMessage() {
        return this.message;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ChatProfileInfo getSender() {
        return this.sender;
    }

    public void setSender(ChatProfileInfo sender) {
        this.sender = sender;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getDuration() {
        return this.duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getCurrentUserId() {
        return this.currentUserId;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public boolean isLocalData() {
        return this.isLocalData;
    }

    public void setLocalData(boolean localData) {
        isLocalData = localData;
    }

    public String getLocalUrl() {
        return this.localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public boolean isShowLoading() {
        return this.showLoading;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    /**
     * The getter is isShowTime but the setter is setShowTime, so bean-style tools see a property
     * named showTime.
     */
    public boolean isShowTime() {
        return this.isShowTime;
    }

    public void setShowTime(boolean showTime) {
        isShowTime = showTime;
    }

    public String getLocal_id() {
        return this.local_id;
    }

    public void setLocal_id(String local_id) {
        this.local_id = local_id;
    }
}
