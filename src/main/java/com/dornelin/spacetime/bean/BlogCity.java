package com.dornelin.spacetime.bean;

/**
 * An area (city name and area code) for blog visibility and the profile's effect region.
 */
public class BlogCity {
    private String city;
    private String code;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
