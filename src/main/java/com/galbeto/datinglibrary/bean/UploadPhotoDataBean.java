/*
 * Response wrapper that holds a list of UploadPhotoBean in data, which is null until it is set.
 */
package com.galbeto.datinglibrary.bean;

import java.util.List;

public class UploadPhotoDataBean extends BaseBean {
    private List<UploadPhotoBean> data;

    public List<UploadPhotoBean> getData() {
        return data;
    }

    public void setData(List<UploadPhotoBean> data) {
        this.data = data;
    }
}
