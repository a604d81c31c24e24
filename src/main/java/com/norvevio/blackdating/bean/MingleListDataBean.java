package com.norvevio.blackdating.bean;

import com.galbeto.datinglibrary.bean.BaseBean;

import java.util.List;

/**
 * Wraps a response body whose payload is a list of MingleListBean in data, next to BaseBean's
 * fields.
 */
public class MingleListDataBean extends BaseBean {
    private List<MingleListBean> data;

    public List<MingleListBean> getData() {
        return data;
    }

    public void setData(List<MingleListBean> data) {
        this.data = data;
    }
}
