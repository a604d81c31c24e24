package com.norvevio.blackdating.bean;

import com.galbeto.datinglibrary.bean.BaseBean;
import com.galbeto.datinglibrary.bean.TokenBean;

import java.io.Serializable;

/**
 * The signed-in user, as the login and register answers give it and as TgerApp keeps it (stored as
 * JSON with Gson). data is the account, detailBean the full profile loaded later, and token the
 * OAuth token, which the app sets itself.
 */
public class UserInfoBean extends BaseBean {

    private UserInfoDetailBean data;

    public UserInfoDetailBean getData() {
        return data;
    }

    public void setData(UserInfoDetailBean data) {
        this.data = data;
    }

    private UserProfileDetailBean detailBean;

    public UserProfileDetailBean getDetailBean() {
        return detailBean;
    }

    public void setDetailBean(UserProfileDetailBean detailBean) {
        this.detailBean = detailBean;
    }

    private TokenBean token;

    public TokenBean getToken() {
        return token;
    }

    public void setToken(TokenBean token) {
        this.token = token;
    }

    /**
     * The account part of the signed-in user.
     */
    public static class UserInfoDetailBean implements Serializable {

        private String userId;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        /**
         * Note the capital N; the profile beans spell it username.
         */
        private String userName;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        /**
         * 1 for a paying member, else 0.
         */
        private int member;

        public int getMember() {
            return member;
        }

        public void setMember(int member) {
            this.member = member;
        }

        private ProfileLocationBean location;

        public ProfileLocationBean getLocation() {
            return location;
        }

        public void setLocation(ProfileLocationBean location) {
            this.location = location;
        }
    }
}
