/*
 * Response wrapper that holds a list of UserListItemBean in data. The list is null until set, so
 * check it before use.
 */
package com.galbeto.datinglibrary.bean;

import java.util.List;

public class UserListItemDataBean extends BaseBean {
    private List<UserListItemBean> data;

    public List<UserListItemBean> getData() {
        return data;
    }

    public void setData(List<UserListItemBean> data) {
        this.data = data;
    }
}
