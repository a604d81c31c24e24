package com.galbeto.datinglibrary.bean;

/**
 * Result of a chat attachment upload: the attachment id sent with the message and its url.
 */
public class UploadAttachmentBean {

    private String attachId;
    private String url;

    public String getAttachId() {
        return attachId;
    }

    public void setAttachId(String attachId) {
        this.attachId = attachId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
