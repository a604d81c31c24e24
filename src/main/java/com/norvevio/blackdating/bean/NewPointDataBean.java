package com.norvevio.blackdating.bean;

import com.galbeto.datinglibrary.bean.BaseBean;

/**
 * Wraps a response body whose payload is one NewPointBean in data, next to BaseBean's fields.
 */
public class NewPointDataBean extends BaseBean {

    private NewPointBean data;

    public NewPointBean getData() {
        return data;
    }

    public void setData(NewPointBean data) {
        this.data = data;
    }
}
