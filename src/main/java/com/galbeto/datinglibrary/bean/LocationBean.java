/*
 * Mutable holder of a picked country, state and city, each id paired with its display name. Fields
 * are set independently, so callers must keep each id and its name in step.
 */
package com.galbeto.datinglibrary.bean;

/**
 * A picked location: ids and names of country, state and city. -1 as state or city id means "no
 * preference".
 */
public class LocationBean {

    /**
     * Int fields default to 0 on a new bean, not -1, so "no preference" must be set explicitly.
     */
    private int countryId;
    private String countryName;
    private int stateId;
    private String stateName;
    private int cityId;
    private String cityName;

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public int getStateId() {
        return stateId;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
