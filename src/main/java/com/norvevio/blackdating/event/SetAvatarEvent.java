package com.norvevio.blackdating.event;

import com.galbeto.datinglibrary.bean.PhotoItemBean;
import com.galbeto.datinglibrary.event.BaseEvent;
import java.util.List;

/**
 * A profile photo was made the main photo; carries the photo list with the new avatar flags.
 */
public class SetAvatarEvent implements BaseEvent {
    /**
     * The photo list with exactly one photo flagged as avatar.
     */
    public List<PhotoItemBean> photoList;

    public SetAvatarEvent(List<PhotoItemBean> photoList) {
        this.photoList = photoList;
    }
}
