package com.norvevio.blackdating.bean;

/**
 * One conversation of the chat list, keyed by the other user's id. Also built locally from a
 * received socket message.
 */
public class ConversationItemBean {

    /**
     * The other user.
     */
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    private ItemBean gender;

    public ItemBean getGender() {
        return gender;
    }

    public void setGender(ItemBean gender) {
        this.gender = gender;
    }

    private String roomId;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Preview of the last message.
     */
    private String lastMsg;

    public String getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    /**
     * Time of the last message in seconds.
     */
    private long created;

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    /**
     * Unread count kept on the device; the server does not send it.
     */
    private int localNewNumber;

    public int getLocalNewNumber() {
        return localNewNumber;
    }

    public void setLocalNewNumber(int localNewNumber) {
        this.localNewNumber = localNewNumber;
    }
}
