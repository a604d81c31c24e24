package com.norvevio.blackdating.bean;

import com.galbeto.datinglibrary.bean.BaseBean;

import java.util.List;

/**
 * Response wrapper whose payload is a list of ChatMessageBean under data, newest first.
 */
public class ChatMessageListBean extends BaseBean {

    private List<ChatMessageBean> data;

    public List<ChatMessageBean> getData() {
        return data;
    }

    public void setData(List<ChatMessageBean> data) {
        this.data = data;
    }
}
