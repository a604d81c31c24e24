package com.norvevio.blackdating.bean;

import com.galbeto.datinglibrary.bean.BaseBean;

/**
 * Wraps a response body whose payload is a single CommentResultBean in data, next to BaseBean's
 * fields.
 */
public class CommentResultDataBean extends BaseBean {
    private CommentResultBean data;

    public CommentResultBean getData() {
        return data;
    }

    public void setData(CommentResultBean data) {
        this.data = data;
    }
}
