/*
 * Nests three levels: GroupDetail holds one FriendGroupAndMemberVo, which holds group fields plus
 * a list of FriendGroupMemberVoList entries. Reaching a member means
 * getFriendGroupAndMemberVo().getFriendGroupMemberVoList().get(i). Any step can be null, because
 * no field is initialised. Accessors only store and return, so the count fields and the member
 * list are never checked against each other.
 */
package com.dornelin.spacetime.bean;

import java.util.List;

public class GroupDetail {

    /**
     * The single nested object; it reads null until setFriendGroupAndMemberVo is called.
     */
    private FriendGroupAndMemberVo friendGroupAndMemberVo;

    public FriendGroupAndMemberVo getFriendGroupAndMemberVo() {
        return friendGroupAndMemberVo;
    }

    public void setFriendGroupAndMemberVo(FriendGroupAndMemberVo friendGroupAndMemberVo) {
        this.friendGroupAndMemberVo = friendGroupAndMemberVo;
    }

    /**
     * Static, so instances can be built without an outer GroupDetail. The FriendGroupMemberVoList
     * declared inside it is a different type from GroupManagers.FriendGroupMemberVoList, even
     * though the simple name is the same.
     */
    public static class FriendGroupAndMemberVo {

        /**
         * childGroupId and childGroupNo are separate strings beside groupId and groupNo; no method
         * here derives one from another.
         */
        private String childGroupId;
        private String childGroupNo;
        private long createTime;
        /**
         * femaleCount, maleCount, peopleNumber and totalCount are independent ints. For example,
         * maleCount 3 and femaleCount 4 give totalCount 7 only if whoever fills the object sets it
         * to 7.
         */
        private int femaleCount;
        private int grade;
        private String groupBulletin;
        private String groupHead;
        private String groupId;
        private String groupName;
        private String groupNo;
        private String groupNotice;
        private String groupProfiles;
        /**
         * A String here, while FriendOrGroup and Groups type the same name as Object, so values
         * moving between them need a conversion.
         */
        private String jobResponsibility;
        /**
         * A double with no range check; it reads 0.0 until set, as does longitude.
         */
        private double latitude;
        private String livingPlace;
        private double longitude;
        private int maleCount;
        private int peopleNumber;
        private String qrCode;
        private int totalCount;
        /**
         * The getter returns this exact List reference, so a caller that adds or removes entries
         * changes this object. The list is null until set, and an empty list differs from null.
         */
        private List<FriendGroupMemberVoList> friendGroupMemberVoList;

        public String getChildGroupId() {
            return childGroupId;
        }

        public String getChildGroupNo() {
            return childGroupNo;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getFemaleCount() {
            return femaleCount;
        }

        public List<FriendGroupMemberVoList> getFriendGroupMemberVoList() {
            return friendGroupMemberVoList;
        }

        public int getGrade() {
            return grade;
        }

        public String getGroupBulletin() {
            return groupBulletin;
        }

        public String getGroupHead() {
            return groupHead;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getGroupNo() {
            return groupNo;
        }

        public String getGroupNotice() {
            return groupNotice;
        }

        public String getGroupProfiles() {
            return groupProfiles;
        }

        public String getJobResponsibility() {
            return jobResponsibility;
        }

        public double getLatitude() {
            return latitude;
        }

        public String getLivingPlace() {
            return livingPlace;
        }

        public double getLongitude() {
            return longitude;
        }

        public int getMaleCount() {
            return maleCount;
        }

        public int getPeopleNumber() {
            return peopleNumber;
        }

        public String getQrCode() {
            return qrCode;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setChildGroupId(String childGroupId) {
            this.childGroupId = childGroupId;
        }

        public void setChildGroupNo(String childGroupNo) {
            this.childGroupNo = childGroupNo;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setFemaleCount(int femaleCount) {
            this.femaleCount = femaleCount;
        }

        public void setFriendGroupMemberVoList(List<FriendGroupMemberVoList> friendGroupMemberVoList) {
            this.friendGroupMemberVoList = friendGroupMemberVoList;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }

        public void setGroupBulletin(String groupBulletin) {
            this.groupBulletin = groupBulletin;
        }

        public void setGroupHead(String groupHead) {
            this.groupHead = groupHead;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public void setGroupNo(String groupNo) {
            this.groupNo = groupNo;
        }

        public void setGroupNotice(String groupNotice) {
            this.groupNotice = groupNotice;
        }

        public void setGroupProfiles(String groupProfiles) {
            this.groupProfiles = groupProfiles;
        }

        public void setJobResponsibility(String jobResponsibility) {
            this.jobResponsibility = jobResponsibility;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLivingPlace(String livingPlace) {
            this.livingPlace = livingPlace;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public void setMaleCount(int maleCount) {
            this.maleCount = maleCount;
        }

        public void setPeopleNumber(int peopleNumber) {
            this.peopleNumber = peopleNumber;
        }

        public void setQrCode(String qrCode) {
            this.qrCode = qrCode;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        /**
         * One member's record; several of these hang off a single FriendGroupAndMemberVo through
         * its list.
         */
        public static class FriendGroupMemberVoList {

            private long createTime;
            /**
             * groupId and groupNo are stored separately on each member, and nothing keeps them in
             * step with the enclosing group's fields.
             */
            private String groupId;
            private String groupNo;
            private String groupUserJob;
            /**
             * Typed Object while userName and nickName are Strings, so readers must check its
             * runtime type.
             */
            private Object groupUserName;
            private String groupUserTitle;
            private String groupUserType;
            private String headUrl;
            /**
             * A boolean here, defaulting to false, while FriendOrGroup stores isFriend as a
             * String. Copying between the two needs an explicit conversion.
             */
            private boolean isFriend;
            private String nickName;
            /**
             * Typed Object, so any value is accepted; this differs from GroupManagers' member
             * type, where remark is a String.
             */
            private Object remark;
            private String userId;
            private String userName;

            public long getCreateTime() {
                return createTime;
            }

            public String getGroupId() {
                return groupId;
            }

            public String getGroupNo() {
                return groupNo;
            }

            public String getGroupUserJob() {
                return groupUserJob;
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

            /**
             * Named getIsFriend and paired with setIsFriend, keeping "Is" in both accessor names.
             */
            public boolean getIsFriend() {
                return isFriend;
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

            public void setGroupId(String groupId) {
                this.groupId = groupId;
            }

            public void setGroupNo(String groupNo) {
                this.groupNo = groupNo;
            }

            public void setGroupUserJob(String groupUserJob) {
                this.groupUserJob = groupUserJob;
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

            public void setIsFriend(boolean isFriend) {
                this.isFriend = isFriend;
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
}
