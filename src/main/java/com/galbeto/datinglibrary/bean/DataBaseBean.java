package com.galbeto.datinglibrary.bean;

/**
 * One choice of a profile option list (gender, height, ethnicity ...) read from the asset JSON:
 * its key (the value sent to the server; multi-choice lists use bit flags) and its label.
 * selected is list state.
 */
public class DataBaseBean {

    private long key;
    private String value;
    private boolean selected;

    public long getKey() {
        return key;
    }

    public void setKey(long key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Two choices with the same key are the same choice, whatever their label or list state.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof DataBaseBean && ((DataBaseBean) o).key == key;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(key);
    }
}
