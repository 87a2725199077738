/*
 * Holds one record of immediate guesses: a selected match start time, a list of start times, a
 * display flag and a list of entries in the nested GuessImmediateVosBean. Its outer shape matches
 * GuessSizeRecord and differs only in the entry type and the names of the list accessors. Each
 * entry pairs user and match fields with eight, ten and twelve name/user strings. All accessors
 * simply store and return their field, so nothing is computed or checked.
 */
package com.dornelin.spacetime.bean;

import java.util.List;

public class InstantAwardRecord {

    private String matchStartTime;
    /**
     * Null until setGuessImmediateVos runs; the list is kept by reference, so outside changes to
     * it are visible through getGuessImmediateVos.
     */
    private List<GuessImmediateVosBean> guessImmediateVos;
    private List<String>matchStartTimes;
    /**
     * Defaults to false until setResultShow is called.
     */
    private boolean resultShow;

    public List<GuessImmediateVosBean> getGuessImmediateVos() {
        return guessImmediateVos;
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

    public void setGuessImmediateVos(List<GuessImmediateVosBean> guessImmediateVos) {
        this.guessImmediateVos = guessImmediateVos;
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
     * Static nested class, so each entry can be built and filled independently of any
     * InstantAwardRecord.
     */
    public static class GuessImmediateVosBean {

        /**
         * guessUserId and userId are separate fields with no link between them in this class;
         * setting one leaves the other unchanged.
         */
        private String guessUserId;
        /**
         * The eight, ten and twelve groups each come as a name String and a user String that are
         * set and read independently, so one half of a pair may be set while the other stays null.
         */
        private String tenName;
        private String twelveUser;
        /**
         * indexNo is a String, so ordering by it compares text: "10" sorts before "9" unless
         * callers parse it to a number first.
         */
        private String indexNo;
        private String eightName;
        private String tenUser;
        private String eightUser;
        /**
         * Primitive long, so an entry whose time was never set reads 0.
         */
        private long createTime;
        private String twelveName;
        private String headUrl;
        private String immediateId;
        private String matchInfo;
        private String nickName;
        private String userId;
        private String status;
        private String type;
        /**
         * Typed as Object; callers must check the runtime type before casting.
         */
        private Object remark;

        //状态
        public String getStatus() {
            return status;
        }

        //比赛信息
        public String getMatchInfo() {
            return matchInfo;
        }

        //次序
        public String getIndexNo() {
            return indexNo;
        }

        //昵称
        public String getNickName() {
            return nickName;
        }

        //时间
        public long getCreateTime() {
            return createTime;
        }

        public String getTwelveName() {
            return twelveName;
        }

        public String getTwelveUser() {
            return twelveUser;
        }

        public String getTenName() {
            return tenName;
        }

        public String getEightUser() {
            return eightUser;
        }

        public String getEightName() {
            return eightName;
        }

        public String getGuessUserId() {
            return guessUserId;
        }

        //头像
        public String getHeadUrl() {
            return headUrl;
        }

        //主键id
        public String getImmediateId() {
            return immediateId;
        }

        public String getType() {
            return type;
        }

        public String getUserId() {
            return userId;
        }

        public String getTenUser() {
            return tenUser;
        }

        public Object getRemark() {
            return remark;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setEightName(String eightName) {
            this.eightName = eightName;
        }

        public void setEightUser(String eightUser) {
            this.eightUser = eightUser;
        }

        public void setGuessUserId(String guessUserId) {
            this.guessUserId = guessUserId;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public void setImmediateId(String immediateId) {
            this.immediateId = immediateId;
        }

        public void setIndexNo(String indexNo) {
            this.indexNo = indexNo;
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

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTenName(String tenName) {
            this.tenName = tenName;
        }

        public void setTenUser(String tenUser) {
            this.tenUser = tenUser;
        }

        public void setTwelveName(String twelveName) {
            this.twelveName = twelveName;
        }

        public void setTwelveUser(String twelveUser) {
            this.twelveUser = twelveUser;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
