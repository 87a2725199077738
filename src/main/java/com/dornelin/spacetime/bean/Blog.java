/*
 * Gson fills two lists: the system messages and the work entries. Either list is null when its key
 * is absent. The work entry has setters for most fields, so a parsed row can be adjusted in place,
 * for example when its counters change. A few fields have only getters.
 */
package com.dornelin.spacetime.bean;

import java.util.List;

/**
 * The Discover circle's lists (selectOpusAndArticleByFriendUserId, selectAttentionUserArticleByMasterUserId,
 * findGridUserOpusAndArticleAndVxiu): the system messages scrolled on top and the friends' / followed users'
 * works and articles (Gson names = JSON keys).
 */
public class Blog {

    /**
     * Both lists are null rather than empty when the response leaves the key out.
     */
    private List<SystemMessageListBean> systemMessageList;
    private List<AttentionAndFriendOpusArticleVoListBean> attentionAndFriendOpusArticleVoList;

    public List<SystemMessageListBean> getSystemMessageList() {
        return systemMessageList;
    }

    public List<AttentionAndFriendOpusArticleVoListBean> getAttentionAndFriendOpusArticleVoList() {
        return attentionAndFriendOpusArticleVoList;
    }

    /**
     * A scrolled system message; both fields are read-only and null when missing.
     */
    public static class SystemMessageListBean {
        private String content;
        private String remark;

        public String getContent() {
            return content;
        }

        public String getRemark() {
            return remark;
        }
    }

    /** One work (type: 0 opus, 2 article, 3 micro-show...) of a friend or followed user. */
    public static class AttentionAndFriendOpusArticleVoListBean {
        /**
         * commonId identifies the work; it can be set after parsing.
         */
        private String commonId;
        private String title;
        /**
         * The entry carries two sets of user fields, commonUser* and attentionOrFriendUser*.
         * commonUserNickName and attentionOrFriendUserHeadUrl have getters but no setters.
         */
        private String commonUserId;
        private String commonUserNickName;
        private String commonUserHeadUrl;
        private String attentionOrFriendUserNickName;
        private String attentionOrFriendUserHeadUrl;
        private String remark;
        private long createTime;
        /**
         * type is an int code (see the comment above the class) and is 0 when the key is missing.
         */
        private int type;
        private int indexNo;
        /**
         * The five counters (visits, gifts, comments, shares, admires) all have setters, so a row
         * can show a changed count without a reload; each is 0 when missing.
         */
        private int visitCount;
        private int giftCount;
        private int commentCount;
        private int shareCount;
        private int admireCount;
        /**
         * isShare is read-only: 0 when missing, otherwise the value the server sent.
         */
        private int isShare;

        public String getCommonId() {
            return commonId;
        }

        public void setCommonId(String commonId) {
            this.commonId = commonId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCommonUserId() {
            return commonUserId;
        }

        public void setCommonUserId(String commonUserId) {
            this.commonUserId = commonUserId;
        }

        public String getCommonUserNickName() {
            return commonUserNickName;
        }

        public String getCommonUserHeadUrl() {
            return commonUserHeadUrl;
        }

        public void setCommonUserHeadUrl(String commonUserHeadUrl) {
            this.commonUserHeadUrl = commonUserHeadUrl;
        }

        public String getAttentionOrFriendUserNickName() {
            return attentionOrFriendUserNickName;
        }

        public void setAttentionOrFriendUserNickName(String attentionOrFriendUserNickName) {
            this.attentionOrFriendUserNickName = attentionOrFriendUserNickName;
        }

        public String getAttentionOrFriendUserHeadUrl() {
            return attentionOrFriendUserHeadUrl;
        }

        public String getRemark() {
            return remark;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getIndexNo() {
            return indexNo;
        }

        public void setIndexNo(int indexNo) {
            this.indexNo = indexNo;
        }

        public int getVisitCount() {
            return visitCount;
        }

        public void setVisitCount(int visitCount) {
            this.visitCount = visitCount;
        }

        public int getGiftCount() {
            return giftCount;
        }

        public void setGiftCount(int giftCount) {
            this.giftCount = giftCount;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public int getShareCount() {
            return shareCount;
        }

        public void setShareCount(int shareCount) {
            this.shareCount = shareCount;
        }

        public int getAdmireCount() {
            return admireCount;
        }

        public void setAdmireCount(int admireCount) {
            this.admireCount = admireCount;
        }

        public int getIsShare() {
            return isShare;
        }
    }
}
