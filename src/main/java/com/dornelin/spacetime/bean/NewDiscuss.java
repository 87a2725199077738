/*
 * Holds a discussion payload as a two-level tree: the outer object carries the receiving user id,
 * an admire count, a comment count and a list of comments, and each comment carries its own list
 * of replies. The three classes only store and return values; no method computes counts, sorts or
 * links comments to replies. Nothing keeps commentCount equal to the size of commentVoList or
 * replyCount equal to the size of replyVos, so code that fills them must set both sides. Until
 * set, lists are null, ints 0 and booleans false.
 */
package com.dornelin.spacetime.bean;

import java.util.List;

public class NewDiscuss {

    private String receiveUserId;
    /**
     * Primitive counts default to 0 when never set, so 0 can mean either none or missing.
     */
    private int admireCount;
    private int commentCount;
    /**
     * May be null until setCommentVoList runs; callers must null-check before iterating.
     */
    private List<CommentVoList> commentVoList;

    public int getAdmireCount() {
        return admireCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing through it changes this
     * object's contents.
     */
    public List<CommentVoList> getCommentVoList() {
        return commentVoList;
    }

    public String getReceiveUserId() {
        return receiveUserId;
    }

    public void setAdmireCount(int admireCount) {
        this.admireCount = admireCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setCommentVoList(List<CommentVoList> commentVoList) {
        this.commentVoList = commentVoList;
    }

    public void setReceiveUserId(String receiveUserId) {
        this.receiveUserId = receiveUserId;
    }


    /**
     * Static nested type, so instances are created without an outer NewDiscuss; each one describes
     * one comment plus its replies and some display state.
     */
    public static class CommentVoList {

        private String commentId;
        private String opusId;
        private String commentText;
        private int commentAdmire;
        private String commentType;
        private String commentGiveUserId;
        private String commentReceiveUserId;
        private String type;
        /**
         * isRead, status, type and commentType are plain strings; no code here restricts or parses
         * their values.
         */
        private String isRead;
        private String status;
        private String commentNickName;
        private String commentUserName;
        private String commentHeadUrl;
        /**
         * Set independently of replyVos, so it is not derived from that list's size; with 3
         * replies in replyVos and no call to setReplyCount it still reads 0.
         */
        private int replyCount;
        private String commentGiveUserType;
        /**
         * Primitive long, so an unset time reads 0 rather than null.
         */
        private long commentCreateTime;
        private String remark;
        /**
         * addTag, isHideAdd and isShowAll default to 0, false and false; only their setters change
         * them.
         */
        private int addTag;
        private boolean isHideAdd;
        private boolean isShowAll;
        /**
         * Null until setReplyVos runs; iterate only after a null check.
         */
        private List<ReplyVosBean> replyVos;
        /**
         * commonId is held by both this class and ReplyVosBean as an independent string; neither
         * class compares the two.
         */
        private String commonId;

        public int getAddTag() {
            return addTag;
        }

        public int getCommentAdmire() {
            return commentAdmire;
        }

        public long getCommentCreateTime() {
            return commentCreateTime;
        }

        public String getCommentGiveUserId() {
            return commentGiveUserId;
        }

        public String getCommentGiveUserType() {
            return commentGiveUserType;
        }

        public String getCommentHeadUrl() {
            return commentHeadUrl;
        }

        public String getCommentId() {
            return commentId;
        }

        public String getCommentNickName() {
            return commentNickName;
        }

        public String getCommentReceiveUserId() {
            return commentReceiveUserId;
        }

        public String getCommentText() {
            return commentText;
        }

        public String getCommentType() {
            return commentType;
        }

        public String getCommentUserName() {
            return commentUserName;
        }

        public String getCommonId() {
            return commonId;
        }

        public String getIsRead() {
            return isRead;
        }

        public String getOpusId() {
            return opusId;
        }

        public String getRemark() {
            return remark;
        }

        public int getReplyCount() {
            return replyCount;
        }

        /**
         * Returns the same list object held in the field, not a copy.
         */
        public List<ReplyVosBean> getReplyVos() {
            return replyVos;
        }

        public String getStatus() {
            return status;
        }

        public String getType() {
            return type;
        }

        /**
         * Boolean accessors follow the is/set pattern, so isHideAdd() pairs with setHideAdd and
         * isShowAll() pairs with setShowAll rather than setIsHideAdd or setIsShowAll.
         */
        public boolean isHideAdd() {
            return isHideAdd;
        }

        public boolean isShowAll() {
            return isShowAll;
        }

        public void setAddTag(int addTag) {
            this.addTag = addTag;
        }

        public void setCommentAdmire(int commentAdmire) {
            this.commentAdmire = commentAdmire;
        }

        public void setCommentCreateTime(long commentCreateTime) {
            this.commentCreateTime = commentCreateTime;
        }

        public void setCommentGiveUserId(String commentGiveUserId) {
            this.commentGiveUserId = commentGiveUserId;
        }

        public void setCommentGiveUserType(String commentGiveUserType) {
            this.commentGiveUserType = commentGiveUserType;
        }

        public void setCommentHeadUrl(String commentHeadUrl) {
            this.commentHeadUrl = commentHeadUrl;
        }

        public void setCommentId(String commentId) {
            this.commentId = commentId;
        }

        public void setCommentNickName(String commentNickName) {
            this.commentNickName = commentNickName;
        }

        public void setCommentReceiveUserId(String commentReceiveUserId) {
            this.commentReceiveUserId = commentReceiveUserId;
        }

        public void setCommentText(String commentText) {
            this.commentText = commentText;
        }

        public void setCommentType(String commentType) {
            this.commentType = commentType;
        }

        public void setCommentUserName(String commentUserName) {
            this.commentUserName = commentUserName;
        }

        public void setCommonId(String commonId) {
            this.commonId = commonId;
        }

        public void setHideAdd(boolean hideAdd) {
            isHideAdd = hideAdd;
        }

        public void setIsRead(String isRead) {
            this.isRead = isRead;
        }

        public void setOpusId(String opusId) {
            this.opusId = opusId;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setReplyCount(int replyCount) {
            this.replyCount = replyCount;
        }

        /**
         * Stores the given list reference; later edits to that list are seen through getReplyVos.
         */
        public void setReplyVos(List<ReplyVosBean> replyVos) {
            this.replyVos = replyVos;
        }

        public void setShowAll(boolean showAll) {
            isShowAll = showAll;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Static nested leaf of the tree: one reply with its text, author fields, ids, creation
         * time and admire count, again with plain getters and setters.
         */
        public static class ReplyVosBean {

            private String replyId;
            private String replyCommentText;
            private String replyNickName;
            private String replyHeadUrl;
            private String replyGiveUserId;
            private String replyReceiveUserId;
            private String replyCommentId;
            /**
             * Like commentCreateTime, a primitive long that reads 0 when unset.
             */
            private long replyCreateTime;
            private String replyType;
            private String remark;
            private String commonId;
            /**
             * Same field name as the enclosing comment's commentAdmire but a separate value per
             * reply; setting one does not touch the other.
             */
            private int commentAdmire;
            private String replyGiveUserType;

            public int getCommentAdmire() {
                return commentAdmire;
            }

            public String getCommonId() {
                return commonId;
            }

            public String getRemark() {
                return remark;
            }

            public String getReplyCommentId() {
                return replyCommentId;
            }

            public String getReplyCommentText() {
                return replyCommentText;
            }

            public long getReplyCreateTime() {
                return replyCreateTime;
            }

            public String getReplyGiveUserId() {
                return replyGiveUserId;
            }

            public String getReplyGiveUserType() {
                return replyGiveUserType;
            }

            public String getReplyHeadUrl() {
                return replyHeadUrl;
            }

            public String getReplyId() {
                return replyId;
            }

            public String getReplyNickName() {
                return replyNickName;
            }

            public String getReplyReceiveUserId() {
                return replyReceiveUserId;
            }

            public String getReplyType() {
                return replyType;
            }

            public void setCommentAdmire(int commentAdmire) {
                this.commentAdmire = commentAdmire;
            }

            public void setCommonId(String commonId) {
                this.commonId = commonId;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public void setReplyCommentId(String replyCommentId) {
                this.replyCommentId = replyCommentId;
            }

            public void setReplyCommentText(String replyCommentText) {
                this.replyCommentText = replyCommentText;
            }

            public void setReplyCreateTime(long replyCreateTime) {
                this.replyCreateTime = replyCreateTime;
            }

            public void setReplyGiveUserId(String replyGiveUserId) {
                this.replyGiveUserId = replyGiveUserId;
            }

            public void setReplyGiveUserType(String replyGiveUserType) {
                this.replyGiveUserType = replyGiveUserType;
            }

            public void setReplyHeadUrl(String replyHeadUrl) {
                this.replyHeadUrl = replyHeadUrl;
            }

            public void setReplyId(String replyId) {
                this.replyId = replyId;
            }

            public void setReplyNickName(String replyNickName) {
                this.replyNickName = replyNickName;
            }

            public void setReplyReceiveUserId(String replyReceiveUserId) {
                this.replyReceiveUserId = replyReceiveUserId;
            }

            /**
             * Like every ReplyVosBean setter, assigns one field with no validation, so null or
             * empty strings are kept as given.
             */
            public void setReplyType(String replyType) {
                this.replyType = replyType;
            }
        }
    }
}
