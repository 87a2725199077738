/*
 * Read-only description of the plan's articles: getters only, except that each article's isGrey
 * can be changed after creation.
 */
package com.dornelin.spacetime.bean;

import java.util.List;

/**
 * The profit plan page (ProfitPlanActivity): its reward articles (articleVos).
 */
public class ProfitPlan {
    private List<ArticleVosBean> articleVos;

    public List<ArticleVosBean> getArticleVos() {
        return articleVos;
    }

    public static class ArticleVosBean {
        /**
         * Each article carries display text, three free-form String parameters and an int order;
         * nothing in the class sorts by order, so callers must apply it themselves.
         */
        private String activityTitle;
        private String details;
        private String details2;
        private String parameter1;
        private String parameter2;
        private String parameter3;
        private int order;
        private String isGrey;
        /**
         * isNewPeople is an int while isGrey is a String, so each flag is tested with its own
         * type.
         */
        private int isNewPeople;
        private long userCreateTime;
        private String remark;

        public String getActivityTitle() {
            return activityTitle;
        }

        public String getDetails() {
            return details;
        }

        public String getDetails2() {
            return details2;
        }

        public String getParameter1() {
            return parameter1;
        }

        public String getParameter2() {
            return parameter2;
        }

        public String getParameter3() {
            return parameter3;
        }

        public int getOrder() {
            return order;
        }

        public String getIsGrey() {
            return isGrey;
        }

        /**
         * The only setter in the class; it replaces isGrey on this article object alone.
         */
        public void setIsGrey(String isGrey) {
            this.isGrey = isGrey;
        }

        public int getIsNewPeople() {
            return isNewPeople;
        }

        public long getUserCreateTime() {
            return userCreateTime;
        }

        public String getRemark() {
            return remark;
        }
    }
}
