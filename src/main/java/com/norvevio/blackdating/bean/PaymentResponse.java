package com.norvevio.blackdating.bean;

import com.galbeto.datinglibrary.bean.BaseBean;

/**
 * Wraps a response body whose payload is one PaymentDetailBean in data, next to BaseBean's fields.
 */
public class PaymentResponse extends BaseBean {
    private PaymentDetailBean data;

    public PaymentDetailBean getData() {
        return data;
    }

    public void setData(PaymentDetailBean data) {
        this.data = data;
    }
}
