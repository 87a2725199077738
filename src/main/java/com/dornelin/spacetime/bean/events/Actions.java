/*
 * Read-only view of the activity list answer: data wraps a DataBean whose articleVos list gives
 * each activity's title, logo link and target link through getters alone.
 */
package com.dornelin.spacetime.bean.events;

import java.util.List;

/**
 * 活动列表（getActivity）
 */
public class Actions {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null or empty when no activities are sent, so check it before iterating.
         */
        private List<ArticleVosBean> articleVos;

        public List<ArticleVosBean> getArticleVos() {
            return articleVos;
        }

        public static class ArticleVosBean {
            private String activityTitle;
            private String activityLogoUrl;
            private String activityUrl;

            public String getActivityTitle() {
                return activityTitle;
            }

            public String getActivityLogoUrl() {
                return activityLogoUrl;
            }

            public String getActivityUrl() {
                return activityUrl;
            }
        }
    }
}
