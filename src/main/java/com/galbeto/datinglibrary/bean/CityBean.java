package com.galbeto.datinglibrary.bean;

/**
 * A city of the location data (JSON or the location database): its id, the id of its state and
 * its name. firstSpell (index letter) and selected are list state. Sorted by name, ignoring case.
 */
public class CityBean implements Comparable<CityBean> {

    private int citId;
    private int sttId;
    private String name;
    private String firstSpell;
    private boolean selected;

    public int getCitId() {
        return citId;
    }

    public void setCitId(int citId) {
        this.citId = citId;
    }

    public int getSttId() {
        return sttId;
    }

    public void setSttId(int sttId) {
        this.sttId = sttId;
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
    public int compareTo(CityBean o) {
        return name.compareToIgnoreCase(o.name);
    }
}
