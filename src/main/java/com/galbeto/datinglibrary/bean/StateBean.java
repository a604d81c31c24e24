package com.galbeto.datinglibrary.bean;

/**
 * A state of the location data: its id, the id of its country and its name. firstSpell (index
 * letter) and selected are list state. Sorted by name, ignoring case.
 */
public class StateBean implements Comparable<StateBean> {

    private int sttId;
    private int couId;
    private String name;
    private String firstSpell;
    private boolean selected;

    public int getSttId() {
        return sttId;
    }

    public void setSttId(int sttId) {
        this.sttId = sttId;
    }

    public int getCouId() {
        return couId;
    }

    public void setCouId(int couId) {
        this.couId = couId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstSpell() {
        return firstSpell;
    }

    public void setFirstSpell(String firstSpell) {
        this.firstSpell = firstSpell;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int compareTo(StateBean o) {
        return name.compareToIgnoreCase(o.name);
    }
}
