/*
 * Wraps a list of comment-reply records, each a plain holder of fields with paired getters and
 * setters. Nothing is validated or converted: values come back exactly as set. Unset fields read
 * as null, or 0 for numeric types.
 */
package com.dornelin.spacetime.bean;

import java.util.List;

public class CommentReply {

    /**
     * Null until set; the getter and setter share this one reference, so no copy is made either
     * way.
     */
    private List<CommentReplyVoListBean> commentReplyVoList;

    /**
     * Returns the stored list directly, so callers can modify it in place.
     */
    public List<CommentReplyVoListBean> getCommentReplyVoList() {
        return commentReplyVoList;
    }

    public void setCommentReplyVoList(List<CommentReplyVoListBean> commentReplyVoList) {
        this.commentReplyVoList = commentReplyVoList;
    }

    /**
     * Static nested record, creatable without an outer CommentReply.
     */
    public static class CommentReplyVoListBean {

        private String commentId;
        private String commentText;
        /**
         * Stored as a raw long, unlike the String timestamp in the liked-and-commented bean; this
         * class converts neither.
         */
        private long createTime;
        private String giveUserId;
        /**
         * Plain int with no range enforced; 0 when unset.
         */
        private int giveUserType;
        private String headUrl;
        private String nickName;
        private String remark;
        /**
         * Reply counter kept as an int; nothing here increments it or stops it going negative.
         */
        private int replyAdmire;
        private String replyId;
        /**
         * Type is free-form text with no fixed set of values checked.
         */
        private String type;

        public String getCommentId() {
            return commentId;
        }

        public void setCommentId(String commentId) {
            this.commentId = commentId;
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

        public String getGiveUserId() {
            return giveUserId;
        }

        public void setGiveUserId(String giveUserId) {
            this.giveUserId = giveUserId;
        }

        public int getGiveUserType() {
            return giveUserType;
        }

        public void setGiveUserType(int giveUserType) {
            this.giveUserType = giveUserType;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getReplyAdmire() {
            return replyAdmire;
        }

        public void setReplyAdmire(int replyAdmire) {
            this.replyAdmire = replyAdmire;
        }

        public String getReplyId() {
            return replyId;
        }

        public void setReplyId(String replyId) {
            this.replyId = replyId;
        }

        /**
         * Returns null if setType was never called.
         */
        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
