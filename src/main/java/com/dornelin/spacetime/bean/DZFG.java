/*
 * Wraps a list of entries, each a plain holder of user, comment and discovery fields with paired
 * accessors. There is no logic: values are stored and returned unchanged, and unset fields read
 * null or 0.
 */
package com.dornelin.spacetime.bean;

import java.util.List;

/**
 * 点赞与评论
 */

public class DZFG {

    /**
     * Null until set; the getter returns this same reference, not a copy.
     */
    private List<UserCommentVoList> userCommentVoList;

    public List<UserCommentVoList> getUserCommentVoList() {
        return userCommentVoList;
    }

    public void setUserCommentVoList(List<UserCommentVoList> userCommentVoList) {
        this.userCommentVoList = userCommentVoList;
    }

    /**
     * Static nested entry, creatable without an outer DZFG instance.
     */
    public static class UserCommentVoList {

        private String commonId;
        private String commonTitle;
        /**
         * The creation time is a String here, so callers must parse it themselves before comparing
         * or sorting.
         */
        private String createTime;
        private String discoveredId;
        /**
         * Object-typed, so its runtime type must be checked before use.
         */
        private Object discoveredText;
        private String headUrl;
        /**
         * The reply flag is kept as a String, not a boolean, so callers compare text values.
         */
        private String isReply;
        private String nickName;
        /**
         * The int position defaults to 0, which can't be told apart from an explicit first
         * position.
         */
        private int position;
        private String remark;
        /**
         * Free-form type text; no allowed values are enforced here.
         */
        private String type;
        private String userId;

        public String getCommonId() {
            return commonId;
        }

        public void setCommonId(String commonId) {
            this.commonId = commonId;
        }

        public String getCommonTitle() {
            return commonTitle;
        }

        public void setCommonTitle(String commonTitle) {
            this.commonTitle = commonTitle;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getDiscoveredId() {
            return discoveredId;
        }

        public void setDiscoveredId(String discoveredId) {
            this.discoveredId = discoveredId;
        }

        public Object getDiscoveredText() {
            return discoveredText;
        }

        public void setDiscoveredText(Object discoveredText) {
            this.discoveredText = discoveredText;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public String getIsReply() {
            return isReply;
        }

        public void setIsReply(String isReply) {
            this.isReply = isReply;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public int getPosition() {
            return position;
        }

        /**
         * Accepts any int, including negatives, without checks.
         */
        public void setPosition(int position) {
            this.position = position;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
