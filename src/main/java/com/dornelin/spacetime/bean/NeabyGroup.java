/*
 * Holds one nearby group as a mutable record: the outer class declares no members of its own and
 * only nests FriendGroupVoList, whose fields are read and written through plain accessors.
 */
package com.dornelin.spacetime.bean;

/** Groups near the user on the map grid (selectFriendGroupByGrid), filled by NearbyFragment. */
public class NeabyGroup {

    /**
     * Static nested class, so instances are created without an enclosing NeabyGroup; each instance
     * is one group entry.
     */
    public static class FriendGroupVoList {
        private String groupId;
        private String groupNo;
        private String groupName;
        private String groupHead;
        private String groupProfiles;
        private String groupBulletin;
        /**
         * From jobResponsibility down to createTime, the fields have setters but no getters, so
         * outside code can write them yet cannot read them back through accessors.
         */
        private String jobResponsibility;
        private String qrCode;
        private int grade;
        private int peopleNumber;
        /**
         * Coordinates are int, so only whole numbers are held; a double must be converted before
         * setLongitude or setLatitude, and a cast drops its fraction, e.g. 116.4 becomes 116.
         */
        private int longitude;
        private int latitude;
        private long createTime;
        /**
         * totalCount sits on each entry rather than on NeabyGroup, and unlike the fields just
         * above it has both a getter and a setter; unset it reads 0.
         */
        private int totalCount;

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getGroupNo() {
            return groupNo;
        }

        public void setGroupNo(String groupNo) {
            this.groupNo = groupNo;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getGroupHead() {
            return groupHead;
        }

        public void setGroupHead(String groupHead) {
            this.groupHead = groupHead;
        }

        public String getGroupProfiles() {
            return groupProfiles;
        }

        public void setGroupProfiles(String groupProfiles) {
            this.groupProfiles = groupProfiles;
        }

        public String getGroupBulletin() {
            return groupBulletin;
        }

        public void setGroupBulletin(String groupBulletin) {
            this.groupBulletin = groupBulletin;
        }

        public void setJobResponsibility(String jobResponsibility) {
            this.jobResponsibility = jobResponsibility;
        }

        public void setQrCode(String qrCode) {
            this.qrCode = qrCode;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }

        public void setPeopleNumber(int peopleNumber) {
            this.peopleNumber = peopleNumber;
        }

        public void setLongitude(int longitude) {
            this.longitude = longitude;
        }

        public void setLatitude(int latitude) {
            this.latitude = latitude;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }
    }
}
