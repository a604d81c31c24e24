package com.norvevio.blackdating.bean;

import com.galbeto.datinglibrary.bean.BaseBean;

import java.util.List;

/**
 * Response wrapper whose payload is a list of NotificationBean under data.
 */
public class NotificationDataBean extends BaseBean {

    private List<NotificationBean> data;

    public List<NotificationBean> getData() {
        return data;
    }

    public void setData(List<NotificationBean> data) {
        this.data = data;
    }
}
