package com.norvevio.blackdating.bean;

import com.galbeto.datinglibrary.bean.BaseBean;

import java.util.List;

/**
 * Wraps a response body whose payload is a list of MomentBean in data, next to BaseBean's fields.
 */
public class MomentDataBean extends BaseBean {

    private List<MomentBean> data;

    public List<MomentBean> getData() {
        return data;
    }

    public void setData(List<MomentBean> data) {
        this.data = data;
    }
}
