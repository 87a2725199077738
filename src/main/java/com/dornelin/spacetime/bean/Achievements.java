/*
 * Gson fills the list, and every field of a badge has only a getter. The outer page is not
 * Serializable but each badge is, so a single badge can be passed on as an extra while the page
 * itself cannot.
 */
package com.dornelin.spacetime.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a user's achievements (selectAchievementByUserId): achievementList.
 */
public class Achievements {
    /**
     * Null when the response has no achievementList key, so callers must check before iterating.
     */
    private List<AchievementListBean> achievementList;

    public List<AchievementListBean> getAchievementList() {
        return achievementList;
    }

    /** One badge: a contest rank (ARTICLE / OPUS / VXIU) or a luck draw (LUCK). */
    public static class AchievementListBean implements Serializable {
        /**
         * Gson matches these field names to the JSON keys, so renaming a field silently leaves it
         * empty.
         */
        private String commonId;
        private String userId;
        private String type;
        /**
         * Number fields stay 0 when their key is missing.
         */
        private int indexNo;
        private long createTime;
        private String commonContent;
        private String areaName;
        private String areaCode;
        private String remark;
        private String imageUrl;

        public String getCommonId() {
            return commonId;
        }

        public String getUserId() {
            return userId;
        }

        public String getType() {
            return type;
        }

        public int getIndexNo() {
            return indexNo;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getCommonContent() {
            return commonContent;
        }

        public String getAreaName() {
            return areaName;
        }

        public String getAreaCode() {
            return areaCode;
        }

        public String getRemark() {
            return remark;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
