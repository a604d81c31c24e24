package com.norvevio.blackdating.bean;

import java.io.Serializable;

/**
 * An id and its display label, used for every profile choice (gender, education, interests, places,
 * ...). Serializable because profiles travel as Intent extras.
 */
public class ItemBean implements Serializable {

    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    private String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
