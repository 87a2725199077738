/*
 * Wraps one list of FriendVoList entries. The getter returns the same List reference the setter
 * stored, so changes made through it show in this object, and the list is null until set. Each
 * entry is a flat holder of strings, a long time value, an Object remark and a boolean flag.
 */
package com.dornelin.spacetime.bean;

import java.util.List;

public class Friends {

    /**
     * Null until setFriendVoList is called, and an empty list is a different state from null.
     */
    private List<FriendVoList> friendVoList;

    public List<FriendVoList> getFriendVoList() {
        return friendVoList;
    }

    public void setFriendVoList(List<FriendVoList> friendVoList) {
        this.friendVoList = friendVoList;
    }

    public static class FriendVoList {

        private long createTime;
        private String friendId;
        private String headUrl;
        private String nickName;
        /**
         * Typed Object, so any value is accepted and readers must check its type before use.
         */
        private Object remark;
        private String userId;
        private String userName;
        /**
         * Defaults to false until setInviteSelect is called. Its accessors are named
         * getInviteSelect and setInviteSelect, without the field's "is" prefix.
         */
        private boolean isInviteSelect;

        public long getCreateTime() {
            return createTime;
        }

        public String getFriendId() {
            return friendId;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public boolean getInviteSelect() {
            return isInviteSelect;
        }

        public String getNickName() {
            return nickName;
        }

        public Object getRemark() {
            return remark;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setFriendId(String friendId) {
            this.friendId = friendId;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        /**
         * Assigns without "this." because the parameter name inviteSelect differs from the field
         * name.
         */
        public void setInviteSelect(boolean inviteSelect) {
            isInviteSelect = inviteSelect;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setRemark(Object remark) {
            this.remark = remark;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
