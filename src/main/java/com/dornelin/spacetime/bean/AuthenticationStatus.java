package com.dornelin.spacetime.bean;

/**
 * Real-name authentication state of the current user ("data" of the check-authentication request).
 */
public class AuthenticationStatus {

    private String authStatus;
    private String realName;
    private String telephone;
    private long createTime;

    public String getAuthStatus() {
        return authStatus;
    }

    public String getRealName() {
        return realName;
    }

    public String getTelephone() {
        return telephone;
    }

    public long getCreateTime() {
        return createTime;
    }
}
