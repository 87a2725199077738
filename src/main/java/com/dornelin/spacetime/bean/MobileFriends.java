/*
 * Holds phone contacts matched against users. Each FriendsData carries the phone number, the
 * contact-book name, the user's name, id and picture, and an isUser status code. All fields are
 * readable and writable.
 */
package com.dornelin.spacetime.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Phone contacts matched against users (queryUserTelephonefriends): the bare array is wrapped as
 * {"data": [...]} before parsing.
 */
public class MobileFriends {
    /**
     * The field name data must match the wrapper key, so renaming it would stop the wrapped array
     * from being read.
     */
    private List<FriendsData> data;

    public List<FriendsData> getData() {
        return data;
    }

    public void setData(List<FriendsData> data) {
        this.data = data;
    }

    /**
     * Serializable, so one contact record can be written with Java serialization on its own; the
     * outer MobileFriends cannot.
     */
    public static class FriendsData implements Serializable {
        private String telephone;
        private String telName;
        private String userName;
        private String userId;
        private String headUrl;
        /** 1 already a friend, 2 a user who is not a friend, other values: not a user yet. */
        private int isUser;

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public String getTelName() {
            return telName;
        }

        public void setTelName(String telName) {
            this.telName = telName;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        /**
         * isUser is a primitive int, so a missing value reads as 0, which falls in the "not a user
         * yet" group beside codes other than 1 and 2.
         */
        public int getIsUser() {
            return isUser;
        }

        public void setIsUser(int isUser) {
            this.isUser = isUser;
        }
    }
}
