package com.dornelin.spacetime.bean;

/**
 * data of selectUserInfoByTelephone(V2): whether the phone number has an account.
 */
public class PhoneBean {

    private String isExist;

    public String getIsExist() {
        return isExist;
    }
}
