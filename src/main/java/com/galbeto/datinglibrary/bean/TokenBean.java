/*
 * Holds three token strings and an int lifetime. The getters and setters keep the snake_case field
 * names as they are, including expried_in.
 */
package com.galbeto.datinglibrary.bean;

public class TokenBean extends BaseBean {

    private String exchange_token;
    private String access_token;
    /**
     * This is 0 when absent. Nothing in this class fixes its unit or checks its range.
     */
    private int expried_in;
    private String refresh_token;

    public String getExchange_token() {
        return exchange_token;
    }

    public void setExchange_token(String exchange_token) {
        this.exchange_token = exchange_token;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public int getExpried_in() {
        return expried_in;
    }

    public void setExpried_in(int expried_in) {
        this.expried_in = expried_in;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }
}
