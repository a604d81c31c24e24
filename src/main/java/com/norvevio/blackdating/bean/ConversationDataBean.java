package com.norvevio.blackdating.bean;

import com.galbeto.datinglibrary.bean.BaseBean;

import java.util.List;

/**
 * Wraps a response body whose payload is a list of ConversationItemBean entries in data, next to
 * BaseBean's fields.
 */
public class ConversationDataBean extends BaseBean {
    private List<ConversationItemBean> data;

    public List<ConversationItemBean> getData() {
        return data;
    }

    public void setData(List<ConversationItemBean> data) {
        this.data = data;
    }
}
