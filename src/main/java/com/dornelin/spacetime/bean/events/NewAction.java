/*
 * Read-only view of the invitation activity answer: data holds a DataBean with two award totals,
 * an approval status and a list of entries, each a NewActionVosBean. Callers go from data to
 * DataBean to the list, checking each level for null, and every field has only a getter.
 */
package com.dornelin.spacetime.bean.events;

import java.io.Serializable;
import java.util.List;

/**
 * 邀请活动（getNewAction）：收益、认证状态和参加活动的作品
 */
public class NewAction {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int newBuzzAward;          // 可提现收益
        private int alreadyNewBuzzAward;   // 已提现余额
        /**
         * Null when no approval record is sent; approvalStatus is plain text, so compare it as a
         * String.
         */
        private AuthenticationBean authentication;
        /**
         * Null or empty when there are no entries.
         */
        private List<NewActionVosBean> newActionVos;

        public int getNewBuzzAward() {
            return newBuzzAward;
        }

        public int getAlreadyNewBuzzAward() {
            return alreadyNewBuzzAward;
        }

        public AuthenticationBean getAuthentication() {
            return authentication;
        }

        public List<NewActionVosBean> getNewActionVos() {
            return newActionVos;
        }

        public static class AuthenticationBean {
            private String approvalStatus;

            public String getApprovalStatus() {
                return approvalStatus;
            }
        }

        /**
         * Serializable, so one entry can be passed along by Java serialization; all its fields are
         * primitives or Strings, which serialize too.
         */
        public static class NewActionVosBean implements Serializable {
            private String actionId;
            private String userId;
            private String vxiuId;
            private String vxiuTitle;
            /**
             * isFinish is text, not a boolean.
             */
            private String isFinish;
            /**
             * These counts default to 0 when unset, so a 0 cannot be told apart from a missing
             * value.
             */
            private int startReward;
            private int firstAdmire;
            private int newBuzz;
            private int canWithdraw;
            private long createDate;
            private long endDate;

            public String getActionId() {
                return actionId;
            }

            public String getUserId() {
                return userId;
            }

            public String getVxiuId() {
                return vxiuId;
            }

            public String getVxiuTitle() {
                return vxiuTitle;
            }

            public String getIsFinish() {
                return isFinish;
            }

            public int getStartReward() {
                return startReward;
            }

            public int getFirstAdmire() {
                return firstAdmire;
            }

            public int getNewBuzz() {
                return newBuzz;
            }

            public int getCanWithdraw() {
                return canWithdraw;
            }

            public long getCreateDate() {
                return createDate;
            }

            public long getEndDate() {
                return endDate;
            }
        }
    }
}
