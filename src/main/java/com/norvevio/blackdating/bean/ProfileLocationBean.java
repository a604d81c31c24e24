package com.norvevio.blackdating.bean;

import com.galbeto.datinglibrary.bean.BaseBean;

/**
 * Groups the city, country and state of a profile as ItemBean values. Its getters never return
 * null.
 */
public class ProfileLocationBean extends BaseBean {

    private ItemBean city;
    private ItemBean country;
    private ItemBean state;

    /**
     * On first access this creates an empty ItemBean and stores it, so edits made to the returned
     * object stay in this bean. After setCity(null), the next call creates a new one; getCountry
     * and getState work the same way.
     */
    public ItemBean getCity() {
        if (city == null) city = new ItemBean();
        return city;
    }

    public void setCity(ItemBean city) {
        this.city = city;
    }

    public ItemBean getCountry() {
        if (country == null) country = new ItemBean();
        return country;
    }

    public void setCountry(ItemBean country) {
        this.country = country;
    }

    public ItemBean getState() {
        if (state == null) state = new ItemBean();
        return state;
    }

    public void setState(ItemBean state) {
        this.state = state;
    }
}
