/*
 * Plain data holder for one country row. Its case-insensitive name ordering lets a sort produce an
 * alphabetical list. The four-argument constructor fills every field except selected.
 */
package com.galbeto.datinglibrary.bean;

/**
 * A country of the location data: id, name and two-letter code (e.g. "US"). firstSpell (index
 * letter) and selected are list state. Sorted by name, ignoring case.
 */
public class CountryBean implements Comparable<CountryBean> {

    private int couId;
    private String name;
    private String code;
    private String firstSpell;
    private boolean selected;

    public CountryBean() {
    }

    /**
     * selected starts false, so a newly built country is unselected.
     */
    public CountryBean(String name, String code, int couId, String firstSpell) {
        this.name = name;
        this.code = code;
        this.couId = couId;
        this.firstSpell = firstSpell;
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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
    public int compareTo(CountryBean o) {
        // Both names must be non-null. For example, "chad" sorts before "Chile" because 'a'
        // precedes 'i' once case is ignored.
        return name.compareToIgnoreCase(o.name);
    }
}
