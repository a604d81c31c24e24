package com.norvevio.blackdating.bean;

import com.galbeto.datinglibrary.bean.BaseBean;

/**
 * Response wrapper carrying the full profile under data.
 */
public class UserProfileBean extends BaseBean {

    private UserProfileDetailBean data;

    public UserProfileDetailBean getData() {
        return data;
    }

    public void setData(UserProfileDetailBean data) {
        this.data = data;
    }
}
