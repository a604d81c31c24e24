package com.norvevio.blackdating.bean;

import com.galbeto.datinglibrary.bean.PhotoItemBean;

import java.io.Serializable;
import java.util.List;

/**
 * One moment (a post with text and photos). Serializable because it travels as an Intent extra. The
 * list answer counts likes and comments in likedCnt/commentCnt, the detail answer in
 * likedNum/commentNum.
 */
public class MomentBean implements Serializable {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    private int age;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    private ItemBean gender;

    public ItemBean getGender() {
        return gender;
    }

    public void setGender(ItemBean gender) {
        this.gender = gender;
    }

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    private List<PhotoItemBean> attachments;

    public List<PhotoItemBean> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<PhotoItemBean> attachments) {
        this.attachments = attachments;
    }

    /**
     * Time in seconds.
     */
    private long created;

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    /**
     * 1 when the signed-in user likes it.
     */
    private int liked;

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    private int likedCnt;

    public int getLikedCnt() {
        return likedCnt;
    }

    public void setLikedCnt(int likedCnt) {
        this.likedCnt = likedCnt;
    }

    private int commentCnt;

    public int getCommentCnt() {
        return commentCnt;
    }

    public void setCommentCnt(int commentCnt) {
        this.commentCnt = commentCnt;
    }

    private int likedNum;

    public int getLikedNum() {
        return likedNum;
    }

    public void setLikedNum(int likedNum) {
        this.likedNum = likedNum;
    }

    private int commentNum;

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    private List<MomentLiker> likers;

    public List<MomentLiker> getLikers() {
        return likers;
    }

    public void setLikers(List<MomentLiker> likers) {
        this.likers = likers;
    }

    private List<MomentCommentBean> comments;

    public List<MomentCommentBean> getComments() {
        return comments;
    }

    public void setComments(List<MomentCommentBean> comments) {
        this.comments = comments;
    }
}
