/*
 * Wraps one list of GoldVoList entries. The getter returns the stored reference and null until
 * set. Each entry stores a count, a time value and four strings exactly as passed in.
 */
package com.dornelin.spacetime.bean;

import java.util.List;

public class Gold {

    private List<GoldVoList> goldVoList;

    public List<GoldVoList> getGoldVoList() {
        return goldVoList;
    }

    public void setGoldVoList(List<GoldVoList> goldVoList) {
        this.goldVoList = goldVoList;
    }

    public static class GoldVoList {

        private long createTime;
        /**
         * Accepts any int, negative included. operationType is free text, and nothing here links
         * it to the sign or size of goldCount.
         */
        private int goldCount;
        private String goldId;
        private String operationType;
        /**
         * Typed String here, while most other holders in this package type remark as Object.
         */
        private String remark;
        private String userId;

        public long getCreateTime() {
            return createTime;
        }

        public int getGoldCount() {
            return goldCount;
        }

        public String getGoldId() {
            return goldId;
        }

        public String getOperationType() {
            return operationType;
        }

        public String getRemark() {
            return remark;
        }

        public String getUserId() {
            return userId;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setGoldCount(int goldCount) {
            this.goldCount = goldCount;
        }

        public void setGoldId(String goldId) {
            this.goldId = goldId;
        }

        public void setOperationType(String operationType) {
            this.operationType = operationType;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
