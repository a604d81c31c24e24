package com.norvevio.blackdating.bean;

/**
 * Mingle filter of the signed-in user, stored as JSON with fastjson. Ages default to the whole
 * range (18 to 99), gender 0 means any gender, and a location id of 0 means any place.
 */
public class FilterBean {

    private int minAge = 18;

    public int getMinAge() {
        return minAge;
    }

    public void setMinAge(int minAge) {
        this.minAge = minAge;
    }

    private int maxAge = 99;

    public int getMaxAge() {
        return maxAge;
    }

    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }

    /**
     * 2 male, 1 female, 0 any.
     */
    private int genders;

    public int getGenders() {
        return genders;
    }

    public void setGenders(int genders) {
        this.genders = genders;
    }

    /**
     * False once the filter is limited to a place.
     */
    private boolean locationAnyWhere = true;

    public boolean isLocationAnyWhere() {
        return locationAnyWhere;
    }

    public void setLocationAnyWhere(boolean locationAnyWhere) {
        this.locationAnyWhere = locationAnyWhere;
    }

    private int countryId;

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    private String countryName;

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    private int stateId;

    public int getStateId() {
        return stateId;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }

    private String stateName;

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    private int cityId;

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    private String cityName;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
