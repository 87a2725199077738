/*
 * Discuss holds no state of its own and only wraps DiscussListData, a mutable record for one
 * comment or reply. That record holds the sender (nickname, picture, giveUuserId), the receiver,
 * the comment and reply ids it belongs to, and its text, time and type. Every field has a getter
 * and a setter, so an entry can be built locally as well as parsed.
 */
package com.dornelin.spacetime.bean;

/**
 * One comment or reply of a work's comment list.
 */
public class Discuss {

    /**
     * Static nested class, so it is created without any Discuss instance.
     */
    public static class DiscussListData {

        private String nickName;
        private String headUrl;
        private String commentId;
        private String id;
        private String receiveUserId;
        private String replyId;
        private String giveUuserId;
        /**
         * commentText is null when nothing set it, so guard it before showing or measuring it.
         */
        private String commentText;
        /**
         * createTime is a long and stays 0 until set.
         */
        private long createTime;
        /**
         * type is a String code, so compare its value with equals.
         */
        private String type;

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public String getCommentId() {
            return commentId;
        }

        public void setCommentId(String commentId) {
            this.commentId = commentId;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getReceiveUserId() {
            return receiveUserId;
        }

        public void setReceiveUserId(String receiveUserId) {
            this.receiveUserId = receiveUserId;
        }

        public String getReplyId() {
            return replyId;
        }

        public void setReplyId(String replyId) {
            this.replyId = replyId;
        }

        public String getGiveUuserId() {
            return giveUuserId;
        }

        public void setGiveUuserId(String giveUuserId) {
            this.giveUuserId = giveUuserId;
        }

        public String getCommentText() {
            return commentText;
        }

        public void setCommentText(String commentText) {
            this.commentText = commentText;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
