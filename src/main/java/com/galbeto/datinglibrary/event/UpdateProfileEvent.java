/*
 * Event that wraps a UserProfileDetailBean, so the updated profile details travel as one object.
 */
package com.galbeto.datinglibrary.event;

import com.galbeto.datinglibrary.bean.UserProfileDetailBean;

/**
 * 更新资料
 */
public class UpdateProfileEvent implements BaseEvent {
    public UserProfileDetailBean detailBean;

    public UpdateProfileEvent(UserProfileDetailBean detailBean) {
        this.detailBean = detailBean;
    }
}
