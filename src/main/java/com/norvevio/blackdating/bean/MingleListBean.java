/*
 * Carries everything one mingle card shows about another user. Single-choice answers such as
 * gender or religion are each an ItemBean with both the id and the label, and the multi-choice
 * answers, interest and relation, are lists of them. Flags like liked, online and member are ints
 * where 1 means yes. Every property is a bare field with a getter and a setter, and nothing is
 * checked or derived here.
 */
package com.norvevio.blackdating.bean;

import com.galbeto.datinglibrary.bean.PhotoItemBean;

import java.util.List;

/**
 * One card of the mingle deck. Holds the same properties as UserProfileDetailBean, with the
 * location as names and ids, plus the paging id and the chat room.
 */
public class MingleListBean {

    /**
     * Position in the deck; the last one of a page is the lastId of the next page request.
     */
    private String resultId;

    public String getResultId() {
        return resultId;
    }

    public void setResultId(String resultId) {
        this.resultId = resultId;
    }

    /**
     * The user shown on this card. It is separate from resultId, which only orders the deck for
     * paging.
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

    private String about;

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    /**
     * Age and height are primitives, so a value that is never set reads as 0 rather than null.
     */
    private int age;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    private int height;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Each ItemBean property stays null until it is set, so code that reads its id or label checks
     * for null first.
     */
    private ItemBean gender;

    public ItemBean getGender() {
        return gender;
    }

    public void setGender(ItemBean gender) {
        this.gender = gender;
    }

    private ItemBean ethnicity;

    public ItemBean getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(ItemBean ethnicity) {
        this.ethnicity = ethnicity;
    }

    private ItemBean marital;

    public ItemBean getMarital() {
        return marital;
    }

    public void setMarital(ItemBean marital) {
        this.marital = marital;
    }

    private ItemBean children;

    public ItemBean getChildren() {
        return children;
    }

    public void setChildren(ItemBean children) {
        this.children = children;
    }

    private ItemBean education;

    public ItemBean getEducation() {
        return education;
    }

    public void setEducation(ItemBean education) {
        this.education = education;
    }

    private ItemBean occupation;

    public ItemBean getOccupation() {
        return occupation;
    }

    public void setOccupation(ItemBean occupation) {
        this.occupation = occupation;
    }

    private ItemBean religion;

    public ItemBean getReligion() {
        return religion;
    }

    public void setReligion(ItemBean religion) {
        this.religion = religion;
    }

    private ItemBean smoke;

    public ItemBean getSmoke() {
        return smoke;
    }

    public void setSmoke(ItemBean smoke) {
        this.smoke = smoke;
    }

    private ItemBean drink;

    public ItemBean getDrink() {
        return drink;
    }

    public void setDrink(ItemBean drink) {
        this.drink = drink;
    }

    /**
     * Both lists are null until set. An empty list and a null list are different states, and
     * callers should handle both before iterating.
     */
    private List<ItemBean> interest;

    public List<ItemBean> getInterest() {
        return interest;
    }

    public void setInterest(List<ItemBean> interest) {
        this.interest = interest;
    }

    private List<ItemBean> relation;

    public List<ItemBean> getRelation() {
        return relation;
    }

    public void setRelation(List<ItemBean> relation) {
        this.relation = relation;
    }

    /**
     * This is the same-package LocationBean, with names, ids and text coordinates. ConnectionBean
     * uses the library's LocationBean instead, so the two are not interchangeable.
     */
    private LocationBean location;

    public LocationBean getLocation() {
        return location;
    }

    public void setLocation(LocationBean location) {
        this.location = location;
    }

    /**
     * Photos use the library's PhotoItemBean. The avatar is kept apart as a plain string.
     */
    private List<PhotoItemBean> photos;

    public List<PhotoItemBean> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotoItemBean> photos) {
        this.photos = photos;
    }

    /**
     * 1 when the signed-in user likes this user.
     */
    private int liked;

    /**
     * Read together with getLikedMe: liked describes the signed-in user's side and likedMe the
     * other user's side.
     */
    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    /**
     * 1 when this user likes the signed-in user.
     */
    private int likedMe;

    public int getLikedMe() {
        return likedMe;
    }

    public void setLikedMe(int likedMe) {
        this.likedMe = likedMe;
    }

    /**
     * Uses 1 for online, as ConnectionBean does; any other value means not online.
     */
    private int online;

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    /**
     * Uses 1 for a paying member, as in ConnectionBean.
     */
    private int member;

    public int getMember() {
        return member;
    }

    public void setMember(int member) {
        this.member = member;
    }

    /**
     * Holds the same kind of chat room id that ConnectionBean and ConversationItemBean carry. As a
     * String it stays null until set.
     */
    private String roomId;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
