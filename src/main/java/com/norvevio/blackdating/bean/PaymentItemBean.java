package com.norvevio.blackdating.bean;

/**
 * One subscription offer on the payment screen.
 */
public class PaymentItemBean {

    private String month;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    private float price;

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    private String averageMonth;

    public String getAverageMonth() {
        return averageMonth;
    }

    public void setAverageMonth(String averageMonth) {
        this.averageMonth = averageMonth;
    }

    private boolean select;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
