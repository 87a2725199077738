/*
 * Carries two rule texts, one for existing users and one for new users, read only through getters;
 * callers split them into entries.
 */
package com.dornelin.spacetime.bean.events;

/**
 * 邀请活动规则（getNewActionRule）：规则条目以 # 分隔
 */
public class NewActionRule {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String oldUserRule;
        private String newUserRule;

        public String getOldUserRule() {
            return oldUserRule;
        }

        public String getNewUserRule() {
            return newUserRule;
        }
    }
}
