package com.norvevio.blackdating.bean;

import com.galbeto.datinglibrary.bean.LocationBean;

/**
 * One user in a connection list (liked, liked me, passed, matched, blocked, moment likers).
 */
public class ConnectionBean {

    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Id of the list entry itself; the last one of a page is the lastId of the next page request.
     */
    private String likedId;

    public String getLikedId() {
        return likedId;
    }

    public void setLikedId(String likedId) {
        this.likedId = likedId;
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

    private int age;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * Location with names, as the location dialog gives it.
     */
    private LocationBean location;

    public LocationBean getLocation() {
        return location;
    }

    public void setLocation(LocationBean location) {
        this.location = location;
    }

    /**
     * 1 while the entry has not been seen yet, else 0.
     */
    private int isNew;

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    /**
     * 1 when the user is online.
     */
    private int online;

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    /**
     * 1 for a paying member.
     */
    private int member;

    public int getMember() {
        return member;
    }

    public void setMember(int member) {
        this.member = member;
    }

    /**
     * Chat room shared with this user, for matches.
     */
    private String roomId;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
