/*
 * Wraps one list of member records whose type shares its simple name with GroupDetail's member
 * class but is a separate, smaller class. It has no groupNo, groupUserJob or isFriend, and its
 * remark is a String rather than an Object. The two types cannot be assigned to each other, so
 * moving data between them means copying fields one by one. The list getter returns the stored
 * reference and null until set.
 */
package com.dornelin.spacetime.bean;

import java.util.List;

public class GroupManagers {

    /**
     * Null until setFriendGroupMemberVoList is called; callers should tell an empty list apart
     * from null.
     */
    private List<FriendGroupMemberVoList> friendGroupMemberVoList;

    public List<FriendGroupMemberVoList> getFriendGroupMemberVoList() {
        return friendGroupMemberVoList;
    }

    public void setFriendGroupMemberVoList(List<FriendGroupMemberVoList> friendGroupMemberVoList) {
        this.friendGroupMemberVoList = friendGroupMemberVoList;
    }

    public static class FriendGroupMemberVoList {

        private long createTime;
        private String groupId;
        /**
         * Typed Object while the other name fields are Strings, so readers must check its type
         * before casting.
         */
        private Object groupUserName;
        private String groupUserTitle;
        private String groupUserType;
        private String headUrl;
        private String nickName;
        /**
         * A String here, so setRemark rejects non-String values at compile time, unlike the Object
         * remark in GroupDetail's member class.
         */
        private String remark;
        private String userId;
        private String userName;

        public long getCreateTime() {
            return createTime;
        }

        public String getGroupId() {
            return groupId;
        }

        public Object getGroupUserName() {
            return groupUserName;
        }

        public String getGroupUserTitle() {
            return groupUserTitle;
        }

        public String getGroupUserType() {
            return groupUserType;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public String getNickName() {
            return nickName;
        }

        public String getRemark() {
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

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public void setGroupUserName(Object groupUserName) {
            this.groupUserName = groupUserName;
        }

        public void setGroupUserTitle(String groupUserTitle) {
            this.groupUserTitle = groupUserTitle;
        }

        public void setGroupUserType(String groupUserType) {
            this.groupUserType = groupUserType;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setRemark(String remark) {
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
