/*
 * Holds one record of size guesses: a selected match start time, a list of start times, a display
 * flag and a list of per-user entries in the nested GuessSizeVosBean. Every member is a plain
 * field with a getter and setter that store and return values as given. There is no validation and
 * no derived state, so a record and its entries are filled through setters and then read back
 * field by field.
 */
package com.dornelin.spacetime.bean;

import java.util.List;

public class GuessSizeRecord {

    private String matchStartTime;
    /**
     * Null until setGuessSizeVos is called, not an empty list, so code that iterates over it must
     * check for null first.
     */
    private List<GuessSizeVosBean> guessSizeVos;
    /**
     * The list reference is stored as given, so later changes to the passed list, or to the list
     * returned by getMatchStartTimes, show up in this record too.
     */
    private List<String>matchStartTimes;
    /**
     * Defaults to false until set; nothing in this class ties it to whether guessSizeVos has
     * entries.
     */
    private boolean resultShow;

    public List<GuessSizeVosBean> getGuessSizeVos() {
        return guessSizeVos;
    }

    public String getMatchStartTime() {
        return matchStartTime;
    }

    public List<String> getMatchStartTimes() {
        return matchStartTimes;
    }

    public boolean isResultShow() {
        return resultShow;
    }

    public void setGuessSizeVos(List<GuessSizeVosBean> guessSizeVos) {
        this.guessSizeVos = guessSizeVos;
    }

    public void setMatchStartTime(String matchStartTime) {
        this.matchStartTime = matchStartTime;
    }

    public void setMatchStartTimes(List<String> matchStartTimes) {
        this.matchStartTimes = matchStartTimes;
    }

    public void setResultShow(boolean resultShow) {
        this.resultShow = resultShow;
    }

    /**
     * Static nested class, so entries can be created on their own without an enclosing
     * GuessSizeRecord instance; each entry carries a single userId.
     */
    public static class GuessSizeVosBean {

        private String userId;
        private String guessTeamId;
        private String guessSize;
        /**
         * Primitive long, so an entry that was never set reports 0 rather than null; this class
         * fixes no unit for the value.
         */
        private long createTime;
        private String headUrl;
        private String matchInfo;
        private String nickName;
        private String sizeId;
        private String status;
        private String type;
        /**
         * Primitive int defaulting to 0, unlike guessTeamId, which is a String and stays null
         * until set; the two are stored separately and nothing keeps them consistent.
         */
        private int guessTeamNum;
        /**
         * Typed as Object, so any value can be stored, and callers must check its runtime type
         * before casting.
         */
        private Object remark;

        //状态
        public String getStatus() {
            return status;
        }

        //创建时间
        public long getCreateTime() {
            return createTime;
        }

        //队伍Id
        public String getGuessTeamId() {
            return guessTeamId;
        }

        public int getGuessTeamNum() {
            return guessTeamNum;
        }

        public String getGuessSize() {
            return guessSize;
        }

        //头像
        public String getHeadUrl() {
            return headUrl;
        }

        //比赛信息
        public String getMatchInfo() {
            return matchInfo;
        }

        //昵称
        public String getNickName() {
            return nickName;
        }

        //主键id
        public String getSizeId() {
            return sizeId;
        }

        public String getType() {
            return type;
        }

        //用户Id
        public String getUserId() {
            return userId;
        }

        public Object getRemark() {
            return remark;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setGuessTeamId(String guessTeamId) {
            this.guessTeamId = guessTeamId;
        }

        public void setGuessSize(String guessSize) {
            this.guessSize = guessSize;
        }

        public void setGuessTeamNum(int guessTeamNum) {
            this.guessTeamNum = guessTeamNum;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public void setMatchInfo(String matchInfo) {
            this.matchInfo = matchInfo;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setRemark(Object remark) {
            this.remark = remark;
        }

        public void setSizeId(String sizeId) {
            this.sizeId = sizeId;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

}
