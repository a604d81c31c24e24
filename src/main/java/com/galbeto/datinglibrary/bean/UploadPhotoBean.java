/*
 * Getter and setter holder of the three strings that describe one uploaded photo. Nothing is
 * validated, and each field stays null until its setter runs.
 */
package com.galbeto.datinglibrary.bean;

/**
 * One uploaded profile photo: attachment id, photo id and url.
 */
public class UploadPhotoBean {

    private String attachId;
    private String photoId;
    private String url;

    public String getAttachId() {
        return attachId;
    }

    public void setAttachId(String attachId) {
        this.attachId = attachId;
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
