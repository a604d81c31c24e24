package com.galbeto.datinglibrary.bean;

/**
 * { "code": 200,
 * "data": {
 * "isAvatar": false,
 * "photoId": "...",
 * "approved": 1
 * },
 * "message": "Upload Success."}
 */
public class UploadPhotoResultBean extends BaseBean {
    /**
     * Holds the data object shown above (isAvatar, photoId, approved). It reads null until set.
     */
    private UserProfilePhotoBean data;

    public UserProfilePhotoBean getData() {
        return data;
    }

    public void setData(UserProfilePhotoBean data) {
        this.data = data;
    }
}
