/*
 * Holds the full profile detail that UserProfileBean wraps: the user's own attributes, the
 * attributes they want in a match, and notice and status values. Every getter returns its field as
 * it is, so unset objects, lists and strings come back null and unset numbers come back as 0. The
 * ItemBean fields here are not created lazily, unlike the ones inside ProfileLocationBean. Fields
 * are declared next to their accessor pairs and not grouped at the top.
 */
package com.norvevio.blackdating.bean;

import com.galbeto.datinglibrary.bean.BaseBean;
import com.galbeto.datinglibrary.bean.PhotoItemBean;
import com.galbeto.datinglibrary.bean.UserProfileMatchAgeBean;

import java.util.List;

public class UserProfileDetailBean extends BaseBean {

    /**
     * Kept as an int and not a boolean, so whatever number is supplied is held as is; 0 when
     * unset.
     */
    private int blocked;

    public int getBlocked() {
        return blocked;
    }

    public void setBlocked(int blocked) {
        this.blocked = blocked;
    }

    /**
     * The getter returns this same list, not a copy, so changes made through it change this
     * profile.
     */
    private List<MomentBean> moments;

    public List<MomentBean> getMoments() {
        return moments;
    }

    public void setMoments(List<MomentBean> moments) {
        this.moments = moments;
    }

    private String matchAbout;

    public String getMatchAbout() {
        return matchAbout;
    }

    public void setMatchAbout(String matchAbout) {
        this.matchAbout = matchAbout;
    }

    /**
     * Uses the same UserProfileMatchAgeBean type as matchAge below; the two are separate objects,
     * each null until set.
     */
    private UserProfileMatchAgeBean matchHeight;

    public UserProfileMatchAgeBean getMatchHeight() {
        return matchHeight;
    }

    public void setMatchHeight(UserProfileMatchAgeBean matchHeight) {
        this.matchHeight = matchHeight;
    }

    /**
     * These nine match preferences are plain ints and default to 0, while the user's own values of
     * the same kinds (children, drink, education and so on) are ItemBean objects further down.
     */
    private int matchChildren;
    private int matchDrink;
    private int matchEducation;
    private int matchEthnicity;
    private int matchMarital;
    private int matchOccupation;
    private int matchRelation;
    private int matchReligion;
    private int matchSmoke;

    public int getMatchChildren() {
        return matchChildren;
    }

    public void setMatchChildren(int matchChildren) {
        this.matchChildren = matchChildren;
    }

    public int getMatchDrink() {
        return matchDrink;
    }

    public void setMatchDrink(int matchDrink) {
        this.matchDrink = matchDrink;
    }

    public int getMatchEducation() {
        return matchEducation;
    }

    public void setMatchEducation(int matchEducation) {
        this.matchEducation = matchEducation;
    }

    public int getMatchEthnicity() {
        return matchEthnicity;
    }

    public void setMatchEthnicity(int matchEthnicity) {
        this.matchEthnicity = matchEthnicity;
    }

    public int getMatchMarital() {
        return matchMarital;
    }

    public void setMatchMarital(int matchMarital) {
        this.matchMarital = matchMarital;
    }

    public int getMatchOccupation() {
        return matchOccupation;
    }

    public void setMatchOccupation(int matchOccupation) {
        this.matchOccupation = matchOccupation;
    }

    public int getMatchRelation() {
        return matchRelation;
    }

    public void setMatchRelation(int matchRelation) {
        this.matchRelation = matchRelation;
    }

    public int getMatchReligion() {
        return matchReligion;
    }

    public void setMatchReligion(int matchReligion) {
        this.matchReligion = matchReligion;
    }

    public int getMatchSmoke() {
        return matchSmoke;
    }

    public void setMatchSmoke(int matchSmoke) {
        this.matchSmoke = matchSmoke;
    }

    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Like the other int flags here, this is 0 when unset, and that cannot be told apart from an
     * explicit 0.
     */
    private int hidden;

    public int getHidden() {
        return hidden;
    }

    public void setHidden(int hidden) {
        this.hidden = hidden;
    }

    private int likedMe;

    public int getLikedMe() {
        return likedMe;
    }

    public void setLikedMe(int likedMe) {
        this.likedMe = likedMe;
    }

    /**
     * A bare int with no unit stated in this class; the match side keeps height as a
     * UserProfileMatchAgeBean range.
     */
    private int height;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    private String chatRoomId;

    public String getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    private String about;

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    private int age;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * Returned without a null check, so callers must test for null before reading its members; the
     * same holds for every ItemBean field here.
     */
    private ItemBean attendance;

    public ItemBean getAttendance() {
        return attendance;
    }

    public void setAttendance(ItemBean attendance) {
        this.attendance = attendance;
    }

    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Stored as text and never parsed here, so no date format is enforced.
     */
    private String birthday;

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    private ItemBean children;

    public ItemBean getChildren() {
        return children;
    }

    public void setChildren(ItemBean children) {
        this.children = children;
    }

    private ItemBean drink;

    public ItemBean getDrink() {
        return drink;
    }

    public void setDrink(ItemBean drink) {
        this.drink = drink;
    }

    private ItemBean education;

    public ItemBean getEducation() {
        return education;
    }

    public void setEducation(ItemBean education) {
        this.education = education;
    }

    /**
     * A string, unlike the int flags in this class, so an unset value is null rather than 0;
     * verified below is the same.
     */
    private String emailVerified;

    public String getEmailVerified() {
        return emailVerified;
    }

    public void setEmailVerified(String emailVerified) {
        this.emailVerified = emailVerified;
    }

    private ItemBean ethnicity;

    public ItemBean getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(ItemBean ethnicity) {
        this.ethnicity = ethnicity;
    }

    /**
     * A long that this class never compares with the clock; 0 when unset.
     */
    private long expiredDate;

    public long getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(long expiredDate) {
        this.expiredDate = expiredDate;
    }

    private ItemBean gender;

    public ItemBean getGender() {
        return gender;
    }

    public void setGender(ItemBean gender) {
        this.gender = gender;
    }

    /**
     * interest, matchGender and relation are lists of ItemBean, returned as the same instance with
     * no copy and null when unset.
     */
    private List<ItemBean> interest;

    public List<ItemBean> getInterest() {
        return interest;
    }

    public void setInterest(List<ItemBean> interest) {
        this.interest = interest;
    }

    private int liked;

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    /**
     * Can be null even though ProfileLocationBean's own getters never return null, so check this
     * reference before calling getCity, getState or getCountry.
     */
    private ProfileLocationBean location;

    public ProfileLocationBean getLocation() {
        return location;
    }

    public void setLocation(ProfileLocationBean location) {
        this.location = location;
    }

    private ItemBean marital;

    public ItemBean getMarital() {
        return marital;
    }

    public void setMarital(ItemBean marital) {
        this.marital = marital;
    }

    private UserProfileMatchAgeBean matchAge;

    public UserProfileMatchAgeBean getMatchAge() {
        return matchAge;
    }

    public void setMatchAge(UserProfileMatchAgeBean matchAge) {
        this.matchAge = matchAge;
    }

    /**
     * Location preferences held as int ids rather than a ProfileLocationBean; each is 0 when
     * unset.
     */
    private int matchCitId;
    private int matchCouId;
    private int matchSttId;

    public int getMatchCitId() {
        return matchCitId;
    }

    public void setMatchCitId(int matchCitId) {
        this.matchCitId = matchCitId;
    }

    public int getMatchCouId() {
        return matchCouId;
    }

    public void setMatchCouId(int matchCouId) {
        this.matchCouId = matchCouId;
    }

    public int getMatchSttId() {
        return matchSttId;
    }

    public void setMatchSttId(int matchSttId) {
        this.matchSttId = matchSttId;
    }

    private List<ItemBean> matchGender;

    public List<ItemBean> getMatchGender() {
        return matchGender;
    }

    public void setMatchGender(List<ItemBean> matchGender) {
        this.matchGender = matchGender;
    }

    private int member;

    public int getMember() {
        return member;
    }

    public void setMember(int member) {
        this.member = member;
    }

    /**
     * Three separate notice settings, each 0 when unset and each changed only through its own
     * setter.
     */
    private int noticeLike;
    private int noticeMatch;
    private int noticeMessage;

    public int getNoticeLike() {
        return noticeLike;
    }

    public void setNoticeLike(int noticeLike) {
        this.noticeLike = noticeLike;
    }

    public int getNoticeMatch() {
        return noticeMatch;
    }

    public void setNoticeMatch(int noticeMatch) {
        this.noticeMatch = noticeMatch;
    }

    public int getNoticeMessage() {
        return noticeMessage;
    }

    public void setNoticeMessage(int noticeMessage) {
        this.noticeMessage = noticeMessage;
    }

    private ItemBean occupation;

    public ItemBean getOccupation() {
        return occupation;
    }

    public void setOccupation(ItemBean occupation) {
        this.occupation = occupation;
    }

    private int online;

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    /**
     * Uses PhotoItemBean from the shared library; the list is returned as the same instance, so
     * changes through it change this profile.
     */
    private List<PhotoItemBean> photos;

    public List<PhotoItemBean> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotoItemBean> photos) {
        this.photos = photos;
    }

    private List<ItemBean> relation;

    public List<ItemBean> getRelation() {
        return relation;
    }

    public void setRelation(List<ItemBean> relation) {
        this.relation = relation;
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

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * userId and username are separate strings; neither is derived from the other here.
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

    private String verified;

    public String getVerified() {
        return verified;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

}
