/*
 * Holds one place as three display names, each with its int id, plus latitude and longitude kept
 * as strings. Every property is a plain field with a getter and a setter, and no method checks,
 * parses or converts a value.
 */
package com.norvevio.blackdating.bean;

/**
 * Location of a mingle card, and the place found for a GPS fix: names, ids from the location
 * database, and the coordinates as text.
 */
public class LocationBean {

    private String country;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * The ids are primitives, so an id that is never set reads as 0, not null.
     */
    private int countryId;

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    private int stateId;

    public int getStateId() {
        return stateId;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }

    private String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    private int cityId;

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    /**
     * The coordinates are text, so a caller parses them before doing any arithmetic. The
     * underscore in the field name carries into getGps_latitude and setGps_latitude.
     */
    private String gps_latitude;

    public String getGps_latitude() {
        return gps_latitude;
    }

    public void setGps_latitude(String gps_latitude) {
        this.gps_latitude = gps_latitude;
    }

    private String gps_longitude;

    public String getGps_longitude() {
        return gps_longitude;
    }

    public void setGps_longitude(String gps_longitude) {
        this.gps_longitude = gps_longitude;
    }
}
