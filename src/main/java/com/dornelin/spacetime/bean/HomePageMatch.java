/*
 * Holds one page of home-page match entries. Each RandomPlayerVosBean carries a competing item's
 * type, title, cover, icon, content, label, link, author data, counters and status, plus a cover
 * image made on the device. The outer page is a plain holder, and only the entry type is
 * Serializable, so a single entry can be written with Java serialization and passed on alone.
 * Every field has a getter and a setter, so counts and other values can change in place.
 */
package com.dornelin.spacetime.bean;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.List;

/**
 * 首页比赛列表：randomPlayerVos 为参赛作品（作品、文章、微秀），字段与服务端 JSON 同名
 */
public class HomePageMatch {

    /**
     * Null until set or filled; setRandomPlayerVos stores the given list reference as is.
     */
    private List<RandomPlayerVosBean> randomPlayerVos;

    public List<RandomPlayerVosBean> getRandomPlayerVos() {
        return randomPlayerVos;
    }

    public void setRandomPlayerVos(List<RandomPlayerVosBean> randomPlayerVos) {
        this.randomPlayerVos = randomPlayerVos;
    }

    /**
     * Implements Serializable while HomePageMatch does not, so only single entries, not the whole
     * page, can go through Java serialization. Every non-transient field is a String or a
     * primitive and can be serialized.
     */
    public static class RandomPlayerVosBean implements Serializable {

        /**
         * type is a String, so compare its value with equals, not ==.
         */
        private String type;
        private String commonCover;
        private String commonId;
        private String commonTitle;
        private String userId;
        private String headUrl;
        private String commonIcon;
        /**
         * createTime is a long and stays 0 when absent.
         */
        private long createTime;
        private int indexNo;
        private String nickName;
        private String userName;
        /**
         * The six counters are int and default to 0 when absent, so a missing key reads as zero.
         * Their setters let a count change in place: setAdmireCount(getAdmireCount() + 1) turns 7
         * into 8.
         */
        private int admireCount;
        private int shareCount;
        private int visitCount;
        private int giftCount;
        private int commentCount;
        private int voteCount;
        private String commonContent;
        private String commonLabel;
        /**
         * status, isApprentice and tagId are Strings, not booleans or numbers, so compare them
         * with equals and handle null.
         */
        private String status;
        private String isApprentice;
        private String tagId;
        private String commonUrl;
        /**
         * 本地生成的封面，不参与序列化
         */
        private transient Bitmap coverBitmap;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCommonCover() {
            return commonCover;
        }

        public void setCommonCover(String commonCover) {
            this.commonCover = commonCover;
        }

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

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public String getCommonIcon() {
            return commonIcon;
        }

        public void setCommonIcon(String commonIcon) {
            this.commonIcon = commonIcon;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getIndexNo() {
            return indexNo;
        }

        public void setIndexNo(int indexNo) {
            this.indexNo = indexNo;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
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

        public void setShareCount(int shareCount) {
            this.shareCount = shareCount;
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

        public int getVoteCount() {
            return voteCount;
        }

        public void setVoteCount(int voteCount) {
            this.voteCount = voteCount;
        }

        public String getCommonContent() {
            return commonContent;
        }

        public void setCommonContent(String commonContent) {
            this.commonContent = commonContent;
        }

        public String getCommonLabel() {
            return commonLabel;
        }

        public void setCommonLabel(String commonLabel) {
            this.commonLabel = commonLabel;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getIsApprentice() {
            return isApprentice;
        }

        public void setIsApprentice(String isApprentice) {
            this.isApprentice = isApprentice;
        }

        public String getTagId() {
            return tagId;
        }

        public void setTagId(String tagId) {
            this.tagId = tagId;
        }

        public String getCommonUrl() {
            return commonUrl;
        }

        public void setCommonUrl(String commonUrl) {
            this.commonUrl = commonUrl;
        }

        /**
         * Returns null for a new or deserialized entry, since Java serialization skips the
         * transient field and only setCoverBitmap fills it. Callers must check for null and build
         * the cover when it is missing.
         */
        public Bitmap getCoverBitmap() {
            return coverBitmap;
        }

        /**
         * Stores the Bitmap reference itself; the entry keeps the image reachable until it is
         * cleared with null or the entry is dropped.
         */
        public void setCoverBitmap(Bitmap coverBitmap) {
            this.coverBitmap = coverBitmap;
        }
    }
}
