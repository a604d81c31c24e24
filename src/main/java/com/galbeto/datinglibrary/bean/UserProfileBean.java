/*
 * Response wrapper that holds one UserProfileDetailBean in data, alongside the BaseBean fields.
 */
package com.galbeto.datinglibrary.bean;

public class UserProfileBean extends BaseBean {
    private UserProfileDetailBean data;

    public UserProfileDetailBean getData() {
        return data;
    }

    public void setData(UserProfileDetailBean data) {
        this.data = data;
    }
}
