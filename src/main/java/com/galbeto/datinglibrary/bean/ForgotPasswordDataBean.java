/*
 * Response wrapper that holds one ForgotPasswordBean in data, next to whatever BaseBean supplies.
 */
package com.galbeto.datinglibrary.bean;

public class ForgotPasswordDataBean extends BaseBean {
    private ForgotPasswordBean data;

    public ForgotPasswordBean getData() {
        return data;
    }

    public void setData(ForgotPasswordBean data) {
        this.data = data;
    }
}
