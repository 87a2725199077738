/*
 * A mutable holder for an external account's profile: four Strings with plain accessors.
 */
package com.dornelin.spacetime.bean;

/**
 * A third-party (WeChat / QQ) profile handed to loginToSystemByWeixin.
 */
public class OtherLogin {

    private String uid;
    private String name;
    /**
     * gender is free text rather than an enum or number, so any value, including null, is stored
     * as given.
     */
    private String gender;
    private String iconurl;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }
}
