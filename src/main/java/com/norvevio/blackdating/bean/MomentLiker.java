package com.norvevio.blackdating.bean;

import java.io.Serializable;

/**
 * A user who liked a moment. Serializable because it is part of MomentBean. Two likers are equal
 * when they have the same user_id, so a new liker built for the signed-in user removes that user's
 * entry from a moment's likers list.
 */
public class MomentLiker implements Serializable {

    private String user_id;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MomentLiker)) {
            return false;
        }
        MomentLiker other = (MomentLiker) o;
        return user_id == null ? other.user_id == null : user_id.equals(other.user_id);
    }

    @Override
    public int hashCode() {
        return user_id == null ? 0 : user_id.hashCode();
    }
}
