package com.norvevio.blackdating.bean;

import com.galbeto.datinglibrary.bean.BaseBean;

/**
 * Holds four int counters. TgerApp keeps one copy of this bean in a static field, and hands out a
 * fresh instance with every counter at zero when none has been stored.
 */
public class NewPointBean extends BaseBean {

    /**
     * Each counter defaults to 0 when it is never set, so an unset bean reads as zero everywhere.
     */
    private int newNotification;

    private int likedMe;
    /**
     * newLikedme and likedMe are separate fields; setting one never changes the other.
     */
    private int newLikedme;
    private int newMutualLiked;

    public int getNewNotification() {
        return newNotification;
    }

    public void setNewNotification(int newNotification) {
        this.newNotification = newNotification;
    }

    public int getLikedMe() {
        return likedMe;
    }

    public void setLikedMe(int likedMe) {
        this.likedMe = likedMe;
    }

    public int getNewLikedme() {
        return newLikedme;
    }

    public void setNewLikedme(int newLikedme) {
        this.newLikedme = newLikedme;
    }

    public int getNewMutualLiked() {
        return newMutualLiked;
    }

    public void setNewMutualLiked(int newMutualLiked) {
        this.newMutualLiked = newMutualLiked;
    }
}
