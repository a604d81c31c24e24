/*
 * One photo entry that mixes client-side state with photo fields. The client side is the selection
 * flag, the local path and the local-or-server flag. The photo fields are approval, attachment id,
 * avatar flag, photo id and url. Which of localUrl and url applies depends on isLocal, which the
 * bean does not enforce: both may be set or both may be null.
 */
package com.galbeto.datinglibrary.bean;

public class PhotoItemBean extends BaseBean {

    private boolean isSelect; //选中，默认 false
    private String  localUrl; //本地图片地址
    private boolean isLocal; //本地图片还是服务器图片

    /**
     * Raw int with no range check here. It is 0 when unset.
     */
    private int     approved;
    private String  attachId;
    private boolean avatar;

    private String photoId;
    private String url;

    /**
     * The isSelect and isLocal accessors are named isSelect/setSelect and isLocal/setLocal, so a
     * bean mapper that goes by accessor names sees the properties "select" and "local".
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public int getApproved() {
        return approved;
    }

    public void setApproved(int approved) {
        this.approved = approved;
    }

    public String getAttachId() {
        return attachId;
    }

    public void setAttachId(String attachId) {
        this.attachId = attachId;
    }

    public boolean isAvatar() {
        return avatar;
    }

    public void setAvatar(boolean avatar) {
        this.avatar = avatar;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
