package com.norvevio.blackdating.event;

import com.galbeto.datinglibrary.event.BaseEvent;
import com.norvevio.blackdating.bean.UserProfileDetailBean;

/**
 * The signed-in user's profile changed; carries the profile.
 */
public class UpdateProfileEvent implements BaseEvent {
    /**
     * The changed profile, as posted (not a copy).
     */
    public UserProfileDetailBean detailBean;
    /**
     * Which change it was, so a subscriber can skip its own: 0 when not given, 1 photos, 2 a photo
     * uploaded from the mingle deck, 3 a photo uploaded from a user's profile screen.
     */
    public int from;

    /**
     * Leaves from at 0.
     */
    public UpdateProfileEvent(UserProfileDetailBean detailBean) {
        this.detailBean = detailBean;
    }

    public UpdateProfileEvent(UserProfileDetailBean detailBean, int from) {
        this.detailBean = detailBean;
        this.from = from;
    }
}
