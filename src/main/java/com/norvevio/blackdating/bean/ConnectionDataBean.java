package com.norvevio.blackdating.bean;

import com.galbeto.datinglibrary.bean.BaseBean;

import java.util.List;

/**
 * Wraps a response body whose payload is a list of ConnectionBean in data, next to BaseBean's
 * fields.
 */
public class ConnectionDataBean extends BaseBean {
    private List<ConnectionBean> data;

    public List<ConnectionBean> getData() {
        return data;
    }

    public void setData(List<ConnectionBean> data) {
        this.data = data;
    }
}
