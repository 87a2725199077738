/*
 * Holds a read-only page of collected or downloaded works. Each entry carries its collectId, the
 * commonId, owner and display data, plus five counters. With no setters, fields are set only by
 * reflective deserialization and otherwise stay null or 0.
 */
package com.dornelin.spacetime.bean;

import java.util.List;

/**
 * A page of the user's collected or downloaded works (collectVoList).
 */
public class Collect {
    /**
     * Null when nothing filled it, so check it before reading its size.
     */
    private List<CollectVoList> collectVoList;

    public List<CollectVoList> getCollectVoList() {
        return collectVoList;
    }

    public static class CollectVoList {
        private String collectId;
        private String commonId;
        private String userId;
        /**
         * type is a String code, so compare its value with equals, not ==.
         */
        private String type;
        private String title;
        private String content;
        private String nickName;
        private String icon;
        private String coverUrl;
        /**
         * indexNo and the five counters are int, so an absent key reads as 0 and can't be told
         * apart from a real zero.
         */
        private int indexNo;
        private int commentCount;
        private int giftCount;
        private int admireCount;
        private int shareCount;
        private int visitCount;

        public String getCollectId() {
            return collectId;
        }

        public String getCommonId() {
            return commonId;
        }

        public String getUserId() {
            return userId;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getNickName() {
            return nickName;
        }

        public String getIcon() {
            return icon;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public int getIndexNo() {
            return indexNo;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public int getGiftCount() {
            return giftCount;
        }

        public int getAdmireCount() {
            return admireCount;
        }

        public int getShareCount() {
            return shareCount;
        }

        public int getVisitCount() {
            return visitCount;
        }
    }
}
