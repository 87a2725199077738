/*
 * Holds a visit summary made of two int counters and a list of entries, each entry being the
 * nested static class with string fields, a long createTime and an untyped remark. All fields are
 * reached only through plain getters and setters that do no checking. Fields never set keep Java
 * defaults: 0 for the counters and createTime, and null for the list and every String or Object
 * field.
 */
package com.dornelin.spacetime.bean;

import java.util.List;

public class RecentVisit {

    /**
     * Reads 0 until setToDayCount is called, because an int field cannot be null.
     */
    private int toDayCount;
    private int totalDayCount;
    /**
     * Null until set. The getter and setter pass the same list reference through, so later changes
     * to that list are seen here.
     */
    private List<UserPageVosBean> userPageVos;

    public int getToDayCount() {
        return toDayCount;
    }

    public int getTotalDayCount() {
        return totalDayCount;
    }

    public List<UserPageVosBean> getUserPageVos() {
        return userPageVos;
    }

    public void setToDayCount(int toDayCount) {
        this.toDayCount = toDayCount;
    }

    public void setTotalDayCount(int totalDayCount) {
        this.totalDayCount = totalDayCount;
    }

    public void setUserPageVos(List<UserPageVosBean> userPageVos) {
        this.userPageVos = userPageVos;
    }

    /**
     * Being static, an entry can be built without a RecentVisit instance; it is the element type
     * of userPageVos.
     */
    public static class UserPageVosBean {

        /**
         * The only primitive in the entry, so an unset value reads as 0 rather than null.
         */
        private long createTime;
        private String giveHeadUrl;
        private String giveNickName;
        private String giveSex;
        private String giveUserId;
        private String giveUserName;
        private String inPageCount;
        /**
         * inPageCount, isFriend and isRead are stored as strings, so any test on them compares
         * text rather than numbers or booleans.
         */
        private String isFriend;
        private String isRead;
        private String pageId;
        private String receiveUserId;
        /**
         * Typed Object, so any value or null is accepted; check its runtime type before casting
         * it.
         */
        private Object remark;
        private String status;

        public long getCreateTime() {
            return createTime;
        }

        public String getGiveHeadUrl() {
            return giveHeadUrl;
        }

        public String getGiveNickName() {
            return giveNickName;
        }

        public String getGiveSex() {
            return giveSex;
        }

        public String getGiveUserId() {
            return giveUserId;
        }

        public String getGiveUserName() {
            return giveUserName;
        }

        public String getInPageCount() {
            return inPageCount;
        }

        public String getIsFriend() {
            return isFriend;
        }

        public String getIsRead() {
            return isRead;
        }

        public String getPageId() {
            return pageId;
        }

        public String getReceiveUserId() {
            return receiveUserId;
        }

        public Object getRemark() {
            return remark;
        }

        public String getStatus() {
            return status;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setGiveHeadUrl(String giveHeadUrl) {
            this.giveHeadUrl = giveHeadUrl;
        }

        public void setGiveNickName(String giveNickName) {
            this.giveNickName = giveNickName;
        }

        public void setGiveSex(String giveSex) {
            this.giveSex = giveSex;
        }

        public void setGiveUserId(String giveUserId) {
            this.giveUserId = giveUserId;
        }

        public void setGiveUserName(String giveUserName) {
            this.giveUserName = giveUserName;
        }

        public void setInPageCount(String inPageCount) {
            this.inPageCount = inPageCount;
        }

        public void setIsFriend(String isFriend) {
            this.isFriend = isFriend;
        }

        public void setIsRead(String isRead) {
            this.isRead = isRead;
        }

        public void setPageId(String pageId) {
            this.pageId = pageId;
        }

        public void setReceiveUserId(String receiveUserId) {
            this.receiveUserId = receiveUserId;
        }

        public void setRemark(Object remark) {
            this.remark = remark;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
