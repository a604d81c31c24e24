/*
 * Wraps a list of ChatConversationBean under data. Any other response fields come from BaseBean.
 */
package com.galbeto.datinglibrary.bean;

import java.util.List;

/**
 * 聊天列表接口返回的bean
 */

public class ChatConversationListBean extends BaseBean {

    /**
     * This field is null until it is set, so check it before iterating.
     */
    private List<ChatConversationBean> data;

    public List<ChatConversationBean> getData() {
        return data;
    }

    public void setData(List<ChatConversationBean> data) {
        this.data = data;
    }
}
