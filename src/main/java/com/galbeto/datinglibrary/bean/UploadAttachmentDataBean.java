/*
 * Response wrapper that holds one UploadAttachmentBean in data, next to the fields from BaseBean.
 */
package com.galbeto.datinglibrary.bean;

public class UploadAttachmentDataBean extends BaseBean {
    private UploadAttachmentBean data;

    public UploadAttachmentBean getData() {
        return data;
    }

    public void setData(UploadAttachmentBean data) {
        this.data = data;
    }
}
