/*
 * The outer class declares no fields of its own; only the follow-request row is defined here.
 * Every field of that row has a setter, so AddCareFragment can build rows one field at a time
 * instead of parsing them.
 */
package com.dornelin.spacetime.bean;

/**
 * Follow requests (userMessageVoList) and suggested users (userInfoVoList), filled field by field
 * by AddCareFragment.
 */
public class AddCare {

    /**
     * One follow request. Fields that are never set stay null, and the numbers stay 0.
     */
    public static class UserMessageVoList {
        private String umId;
        private String commonId;
        private String userId;
        private String commonContent;
        private String commonTitle;
        private String content;
        private long createTime;
        private String title;
        private String type;
        /**
         * The row's position is whatever the caller set with setPosition; it is 0 until then.
         */
        private int position;

        public String getUmId() {
            return umId;
        }

        public void setUmId(String umId) {
            this.umId = umId;
        }

        public String getCommonId() {
            return commonId;
        }

        public void setCommonId(String commonId) {
            this.commonId = commonId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getCommonContent() {
            return commonContent;
        }

        public void setCommonContent(String commonContent) {
            this.commonContent = commonContent;
        }

        public String getCommonTitle() {
            return commonTitle;
        }

        public void setCommonTitle(String commonTitle) {
            this.commonTitle = commonTitle;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        /**
         * createTime has a setter but no getter, so a value written here cannot be read back
         * through this class.
         */
        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
