package com.norvevio.blackdating.bean;

import com.galbeto.datinglibrary.bean.BaseBean;

/**
 * Wraps a response body whose payload is one MomentBean in data, next to BaseBean's fields.
 */
public class MomentDetailBean extends BaseBean {
    private MomentBean data;

    public MomentBean getData() {
        return data;
    }

    public void setData(MomentBean data) {
        this.data = data;
    }
}
