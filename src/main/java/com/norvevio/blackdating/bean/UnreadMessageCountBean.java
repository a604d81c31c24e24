/*
 * Counts unread chat messages from one user, optionally tied to the signed-in user's id. Identity
 * is the pair of userId and selfUserId, so sets and maps hold one entry per pair, whatever the
 * count.
 */
package com.norvevio.blackdating.bean;

import java.util.Objects;

/**
 * 消息未读数
 */
public class UnreadMessageCountBean {
    /**
     * 用户id
     */
    private String userId;

    /**
     * 聊天消息数
     */
    private int count;

    /**
     * 当前登录用户id
     */
    private String selfUserId;

    /**
     * Leaves selfUserId null, so this bean equals only other beans whose selfUserId is also null.
     */
    public UnreadMessageCountBean(String userId, int count) {
        this.userId = userId;
        this.count = count;
    }

    public UnreadMessageCountBean() {
    }

    public UnreadMessageCountBean(String userId, int count, String selfUserId) {
        this.userId = userId;
        this.count = count;
        this.selfUserId = selfUserId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getSelfUserId() {
        return selfUserId;
    }

    public void setSelfUserId(String selfUserId) {
        this.selfUserId = selfUserId;
    }

    /**
     * count is ignored here: beans for A and B with counts 3 and 5 are equal, so adding the second
     * to a HashSet keeps the first and its count 3. Objects.equals treats two null ids as equal.
     * The getClass test means a subclass instance never equals this class.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UnreadMessageCountBean unreadMessageCountBean = (UnreadMessageCountBean) o;
        return Objects.equals(userId, unreadMessageCountBean.userId)&& Objects.equals(selfUserId, unreadMessageCountBean.selfUserId);
    }

    /**
     * Built from the same two fields as equals, which keeps equal beans in the same hash bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hash(userId,selfUserId);
    }

}
