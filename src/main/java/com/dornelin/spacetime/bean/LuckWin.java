/*
 * Groups three lists of Win entries with an int status and one Vo entry. Vo and Win hold nearly
 * the same winner fields: chart date, creation time, avatar, pick flag, coin, level and ids. Win
 * adds remark and type, and keeps lastLuckdata as an Object where Vo keeps it as a String. Every
 * accessor stores or returns its field unchanged, so the three lists, the status and the vo are
 * independent and none is derived from another.
 */
package com.dornelin.spacetime.bean;

import java.util.List;

public class LuckWin {
    /**
     * int defaulting to 0 until setStatus runs; this class assigns no meaning to particular
     * values.
     */
    private int status;

    /**
     * win1, win2 and win3 are separate lists with the same element type. Each is null until its
     * setter runs and is held by reference, so edits to a passed or returned list change what this
     * object exposes.
     */
    private List<Win> win1;

    private List<Win> win2;

    private List<Win> win3;

    public List<Win> getWin1() {
        return win1;
    }

    public List<Win> getWin2() {
        return win2;
    }

    public List<Win> getWin3() {
        return win3;
    }

    /**
     * Returns the vo field declared further down; a Java field can appear anywhere in the class
     * body and still be used by these methods.
     */
    public Vo getVo() {
        return vo;
    }

    public int getStatus() {
        return status;
    }

    public void setWin1(List<Win> win1) {
        this.win1 = win1;
    }

    public void setWin2(List<Win> win2) {
        this.win2 = win2;
    }

    public void setWin3(List<Win> win3) {
        this.win3 = win3;
    }

    public void setVo(Vo vo) {
        this.vo = vo;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Declared after the accessors that use it; null until setVo is called.
     */
    private Vo vo;

    /**
     * Static nested class holding one set of winner fields, constructible without a LuckWin
     * instance.
     */
    public static class Vo {
        private String chartsDate;
        private long createTime;
        private String headUrl;
        /**
         * isPick is an int, not a boolean, so setIsPick stores any int as given; MatchWinner
         * documents 0 and 1 for its field of the same name, but nothing here checks that.
         */
        private int isPick;
        /**
         * A String here while Win.lastLuckdata is an Object, so code moving the value from a Win
         * into a Vo needs a cast or conversion.
         */
        private String lastLuckdata;
        /**
         * lostDate is an Object in both Vo and Win but a long in MatchWinner, so copying between
         * them needs a type check.
         */
        private Object lostDate;
        private String nickName;
        private int winnerCoin;
        private String userId;
        private String winnerId;
        private int winnerLevel;

        public String getChartsDate() {
            return chartsDate;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public int getIsPick() {
            return isPick;
        }

        public String getLastLuckdata() {
            return lastLuckdata;
        }

        public Object getLostDate() {
            return lostDate;
        }

        public String getNickName() {
            return nickName;
        }

        public String getUserId() {
            return userId;
        }

        public int getWinnerCoin() {
            return winnerCoin;
        }

        public String getWinnerId() {
            return winnerId;
        }

        public int getWinnerLevel() {
            return winnerLevel;
        }

        public void setChartsDate(String chartsDate) {
            this.chartsDate = chartsDate;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public void setIsPick(int isPick) {
            this.isPick = isPick;
        }

        public void setLastLuckdata(String lastLuckdata) {
            this.lastLuckdata = lastLuckdata;
        }

        public void setLostDate(Object lostDate) {
            this.lostDate = lostDate;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setWinnerCoin(int winnerCoin) {
            this.winnerCoin = winnerCoin;
        }

        public void setWinnerId(String winnerId) {
            this.winnerId = winnerId;
        }

        public void setWinnerLevel(int winnerLevel) {
            this.winnerLevel = winnerLevel;
        }
    }

    /**
     * Static nested class used as the element type of win1, win2 and win3.
     */
    public static class Win {
        private String chartsDate;
        private long createTime;
        private String headUrl;
        private int isPick;
        private Object lastLuckdata;
        private Object lostDate;
        private String nickName;
        /**
         * remark is a String here, while the remark fields of the GuessSizeRecord and
         * InstantAwardRecord entries are Object.
         */
        private String remark;
        private int winnerCoin;
        private String userId;
        private String winnerId;
        private int winnerLevel;
        /**
         * int defaulting to 0; Vo has no such field, so the value is lost if a Win is turned into
         * a Vo.
         */
        private int type;

        public String getChartsDate() {
            return chartsDate;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public int getIsPick() {
            return isPick;
        }

        public Object getLastLuckdata() {
            return lastLuckdata;
        }

        public Object getLostDate() {
            return lostDate;
        }

        public String getNickName() {
            return nickName;
        }

        public String getRemark() {
            return remark;
        }

        public int getWinnerCoin() {
            return winnerCoin;
        }

        public String getUserId() {
            return userId;
        }

        public String getWinnerId() {
            return winnerId;
        }

        public int getWinnerLevel() {
            return winnerLevel;
        }

        public int getType() {
            return type;
        }

        public void setChartsDate(String chartsDate) {
            this.chartsDate = chartsDate;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public void setIsPick(int isPick) {
            this.isPick = isPick;
        }

        public void setLastLuckdata(Object lastLuckdata) {
            this.lastLuckdata = lastLuckdata;
        }

        public void setLostDate(Object lostDate) {
            this.lostDate = lostDate;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setWinnerCoin(int winnerCoin) {
            this.winnerCoin = winnerCoin;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setWinnerId(String winnerId) {
            this.winnerId = winnerId;
        }

        public void setWinnerLevel(int winnerLevel) {
            this.winnerLevel = winnerLevel;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
