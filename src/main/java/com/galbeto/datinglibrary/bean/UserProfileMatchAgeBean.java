package com.galbeto.datinglibrary.bean;

import java.io.Serializable;

/**
 * A min..max range of the partner preferences (age or height). Serializable because it is part of
 * the profile passed as an Intent extra.
 */
public class UserProfileMatchAgeBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int min;
    private int max;

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }
}
