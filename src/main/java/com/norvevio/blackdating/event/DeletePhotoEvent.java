package com.norvevio.blackdating.event;

import com.galbeto.datinglibrary.bean.PhotoItemBean;
import com.galbeto.datinglibrary.event.BaseEvent;
import java.util.List;

/**
 * A profile photo was deleted; carries the remaining photos.
 */
public class DeletePhotoEvent implements BaseEvent {
    /**
     * The photo list after the deletion, as posted (not a copy).
     */
    public List<PhotoItemBean> photoList;

    public DeletePhotoEvent(List<PhotoItemBean> photoList) {
        this.photoList = photoList;
    }
}
