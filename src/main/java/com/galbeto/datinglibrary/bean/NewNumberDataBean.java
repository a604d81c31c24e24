/*
 * Three plain int counters of new follows, new likes and new mutual likes, each with a getter and
 * setter.
 */
package com.galbeto.datinglibrary.bean;

public class NewNumberDataBean extends BaseBean {

    /**
     * Each counter is 0 when it was never set, because an int cannot be null.
     */
    private int newFollowedme;
    private int newLikedme;
    private int newMutualLikes;

    public int getNewFollowedme() {
        return newFollowedme;
    }

    public void setNewFollowedme(int newFollowedme) {
        this.newFollowedme = newFollowedme;
    }

    public int getNewLikedme() {
        return newLikedme;
    }

    public void setNewLikedme(int newLikedme) {
        this.newLikedme = newLikedme;
    }

    public int getNewMutualLikes() {
        return newMutualLikes;
    }

    public void setNewMutualLikes(int newMutualLikes) {
        this.newMutualLikes = newMutualLikes;
    }
}
