/*
 * Wraps one list of FriendGroupList entries, each a flat group record with a plain getter and
 * setter per field. The getter returns the stored List reference, so changes through it show in
 * this object, and it is null until setFriendGroupList is called. No method validates, converts or
 * relates fields, so the values are exactly what callers passed in.
 */
package com.dornelin.spacetime.bean;

import java.util.List;

public class Groups {

    private List<FriendGroupList> friendGroupList;

    public List<FriendGroupList> getFriendGroupList() {
        return friendGroupList;
    }

    public void setFriendGroupList(List<FriendGroupList> friendGroupList) {
        this.friendGroupList = friendGroupList;
    }

    /**
     * A separate type from FriendOrGroup even though many fields match. Here the name and image
     * are groupName and groupHead rather than name and imgUrl, and there are no user fields.
     */
    public static class FriendGroupList {

        private long createTime;
        private int grade;
        private String groupBulletin;
        private String groupHead;
        private String groupId;
        private String groupName;
        private String groupNo;
        private String groupProfiles;
        /**
         * An int id kept beside the String groupId; nothing relates the two, and id reads 0 when
         * unset.
         */
        private int id;
        /**
         * jobResponsibility and parentGroupId are typed Object, so any value goes in and readers
         * must check the runtime type before casting.
         */
        private Object jobResponsibility;
        /**
         * latitude and longitude are doubles with no range check, and both read 0.0 until set.
         */
        private double latitude;
        private double longitude;
        private Object parentGroupId;
        /**
         * Stored as given; nothing here derives it from any member list.
         */
        private int peopleNumber;
        private String qrCode;

        public long getCreateTime() {
            return createTime;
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

        public String getGroupProfiles() {
            return groupProfiles;
        }

        public int getId() {
            return id;
        }

        public Object getJobResponsibility() {
            return jobResponsibility;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public Object getParentGroupId() {
            return parentGroupId;
        }

        public int getPeopleNumber() {
            return peopleNumber;
        }

        public String getQrCode() {
            return qrCode;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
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

        public void setGroupProfiles(String groupProfiles) {
            this.groupProfiles = groupProfiles;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setJobResponsibility(Object jobResponsibility) {
            this.jobResponsibility = jobResponsibility;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public void setParentGroupId(Object parentGroupId) {
            this.parentGroupId = parentGroupId;
        }

        public void setPeopleNumber(int peopleNumber) {
            this.peopleNumber = peopleNumber;
        }

        public void setQrCode(String qrCode) {
            this.qrCode = qrCode;
        }
    }
}
