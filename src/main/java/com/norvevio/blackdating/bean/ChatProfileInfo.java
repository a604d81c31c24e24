package com.norvevio.blackdating.bean;

/**
 * Sender of a chat message. greenDAO stores it as JSON text through ChatProfileInfoConvert, so
 * every property needs a getter and a setter.
 */
public class ChatProfileInfo {

    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Gender id as in ItemBean: 1 female, 2 male.
     */
    private int gender;

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
