/*
 * Location part of a profile. City, country and state are each an ItemBean, and the zip is a plain
 * string. Every field is null until set.
 */
package com.galbeto.datinglibrary.bean;

public class UserProfileLocationBean extends BaseBean {
    private ItemBean city;
    private ItemBean country;
    private ItemBean state;
    /**
     * Stored as a String, so leading zeros and letters are kept as given.
     */
    private String   zip;

    public ItemBean getCity() {
        return city;
    }

    public void setCity(ItemBean city) {
        this.city = city;
    }

    public ItemBean getCountry() {
        return country;
    }

    public void setCountry(ItemBean country) {
        this.country = country;
    }

    public ItemBean getState() {
        return state;
    }

    public void setState(ItemBean state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }
}
