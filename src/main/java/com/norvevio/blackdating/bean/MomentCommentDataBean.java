package com.norvevio.blackdating.bean;

import com.galbeto.datinglibrary.bean.BaseBean;

import java.util.List;

/**
 * Response wrapper whose payload is a page of MomentCommentBean under data.
 */
public class MomentCommentDataBean extends BaseBean {

    private List<MomentCommentBean> data;

    public List<MomentCommentBean> getData() {
        return data;
    }

    public void setData(List<MomentCommentBean> data) {
        this.data = data;
    }
}
