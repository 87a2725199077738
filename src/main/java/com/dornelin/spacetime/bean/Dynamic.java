/*
 * Holds a page of feed posts, each with its author, text, time, counters, flags, a media list and
 * a comment list whose comments carry their own reply lists. The data runs three levels deep:
 * DynamicVosBean, then CommentVoListBean, then ReplyVosBean, with DynamicMediaVosBean beside the
 * comments. On a post, only the admire count and isAdmire can change after parsing. Comments and
 * replies are fully writable, so they can be created or edited locally.
 */
package com.dornelin.spacetime.bean;

import java.util.List;

/**
 * A page of friends' feed posts ("dynamics"), each with its media and comments.
 */
public class Dynamic {

    /**
     * Null when absent; each entry is one post.
     */
    private List<DynamicVosBean> dynamicVos;

    public List<DynamicVosBean> getDynamicVos() {
        return dynamicVos;
    }

    /**
     * Most fields have only getters. setAdmireCount and setIsAdmire let the like count and flag
     * change in place after parsing without rebuilding the post.
     */
    public static class DynamicVosBean {

        private String dynamicId;
        private String userId;
        private String nickName;
        private String headUrl;
        private String dynamicContent;
        private long createTime;
        private int admireCount;
        private int shareCount;
        private int commentCount;
        /**
         * isAdmire and isTop are String flags, not booleans, so their values must be compared as
         * strings with equals, and they are null when absent.
         */
        private String isAdmire;
        private String isTop;
        private int notReadCount;
        /**
         * Either list may be null if its key is absent, so check before iterating.
         */
        private List<DynamicMediaVosBean> dynamicMediaVos;
        private List<CommentVoListBean> commentVoList;

        public String getDynamicId() {
            return dynamicId;
        }

        public String getUserId() {
            return userId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public String getDynamicContent() {
            return dynamicContent;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getAdmireCount() {
            return admireCount;
        }

        public void setAdmireCount(int admireCount) {
            this.admireCount = admireCount;
        }

        public int getShareCount() {
            return shareCount;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public String getIsAdmire() {
            return isAdmire;
        }

        public void setIsAdmire(String isAdmire) {
            this.isAdmire = isAdmire;
        }

        public String getIsTop() {
            return isTop;
        }

        public int getNotReadCount() {
            return notReadCount;
        }

        public List<DynamicMediaVosBean> getDynamicMediaVos() {
            return dynamicMediaVos;
        }

        public List<CommentVoListBean> getCommentVoList() {
            return commentVoList;
        }

        /**
         * One comment on a post. Every field is writable, so code can fill a new entry or change
         * its text, likes or replies in place.
         */
        public static class CommentVoListBean {

            private String commentId;
            private String commonId;
            private String commentText;
            private String commentNickName;
            private String commentHeadUrl;
            private String commentGiveUserId;
            private String commentReceiveUserId;
            /**
             * commentCreateTime is a long, 0 until set.
             */
            private long commentCreateTime;
            /**
             * setCommentAdmire replaces the count rather than adding to it, so an increment is a
             * get, plus one, then a set: for example 4 becomes set(4 + 1) = 5.
             */
            private int commentAdmire;
            /**
             * A primitive boolean, so it defaults to false when it was never set or is absent from
             * the data.
             */
            private boolean notComment;
            /**
             * Held by reference: setReplyVos stores the given list itself and getReplyVos returns
             * that same list, so changes made to it show in the comment.
             */
            private List<ReplyVosBean> replyVos;

            public String getCommentId() {
                return commentId;
            }

            public void setCommentId(String commentId) {
                this.commentId = commentId;
            }

            public String getCommonId() {
                return commonId;
            }

            public void setCommonId(String commonId) {
                this.commonId = commonId;
            }

            public String getCommentText() {
                return commentText;
            }

            public void setCommentText(String commentText) {
                this.commentText = commentText;
            }

            public String getCommentNickName() {
                return commentNickName;
            }

            public void setCommentNickName(String commentNickName) {
                this.commentNickName = commentNickName;
            }

            public String getCommentHeadUrl() {
                return commentHeadUrl;
            }

            public void setCommentHeadUrl(String commentHeadUrl) {
                this.commentHeadUrl = commentHeadUrl;
            }

            public String getCommentGiveUserId() {
                return commentGiveUserId;
            }

            public void setCommentGiveUserId(String commentGiveUserId) {
                this.commentGiveUserId = commentGiveUserId;
            }

            public String getCommentReceiveUserId() {
                return commentReceiveUserId;
            }

            public void setCommentReceiveUserId(String commentReceiveUserId) {
                this.commentReceiveUserId = commentReceiveUserId;
            }

            public long getCommentCreateTime() {
                return commentCreateTime;
            }

            public void setCommentCreateTime(long commentCreateTime) {
                this.commentCreateTime = commentCreateTime;
            }

            public int getCommentAdmire() {
                return commentAdmire;
            }

            public void setCommentAdmire(int commentAdmire) {
                this.commentAdmire = commentAdmire;
            }

            public boolean isNotComment() {
                return notComment;
            }

            public void setNotComment(boolean notComment) {
                this.notComment = notComment;
            }

            public List<ReplyVosBean> getReplyVos() {
                return replyVos;
            }

            public void setReplyVos(List<ReplyVosBean> replyVos) {
                this.replyVos = replyVos;
            }

            /**
             * One reply under a comment: only its id, nickname and text, with no time or picture.
             */
            public static class ReplyVosBean {

                private String replyId;
                private String replyNickName;
                private String replyCommentText;

                public String getReplyId() {
                    return replyId;
                }

                public void setReplyId(String replyId) {
                    this.replyId = replyId;
                }

                public String getReplyNickName() {
                    return replyNickName;
                }

                public void setReplyNickName(String replyNickName) {
                    this.replyNickName = replyNickName;
                }

                public String getReplyCommentText() {
                    return replyCommentText;
                }

                public void setReplyCommentText(String replyCommentText) {
                    this.replyCommentText = replyCommentText;
                }
            }
        }

        /**
         * One media item of a post: a cover and a URL, read only.
         */
        public static class DynamicMediaVosBean {

            private String mediaCover;
            private String mediaUrl;

            public String getMediaCover() {
                return mediaCover;
            }

            public String getMediaUrl() {
                return mediaUrl;
            }
        }
    }
}
