/*
 * Holds one winner record: an int id and String ids, a chart date, creation and lost dates as
 * longs, a pick flag, a coin amount and a level. It has plain accessors and no logic.
 */
package com.dornelin.spacetime.bean;

public class MatchWinner {

    /**
     * id is a primitive int, unlike the String winnerId and userId, so it reads 0 when never set.
     */
    private int id;
    private long createTime;
    private String chartsDate;
    /**
     * setIsPick stores any int as given; no range check is made here.
     */
    private int isPick;
    private String lastLuckdata;
    /**
     * A long here, unlike the Object lostDate in LuckWin's Vo and Win, so an unset value reads 0
     * rather than null.
     */
    private long lostDate;
    private String userId;
    private int winnerCoin;
    private String winnerId;
    private int winnerLevel;

    public String getChartsDate() {
        return chartsDate;
    }

    //比赛结束日（过期）
    public long getLostDate() {
        return lostDate;
    }

    public String getLastLuckdata() {
        return lastLuckdata;
    }

    public long getCreateTime() {
        return createTime;
    }

    //获得的热力值
    public int getWinnerCoin() {
        return winnerCoin;
    }

    //0是未领取，1是已领取
    public int getIsPick() {
        return isPick;
    }

    //奖级id
    public String getWinnerId() {
        return winnerId;
    }

    //奖级
    public int getWinnerLevel() {
        return winnerLevel;
    }

    //用户id
    public String getUserId() {
        return userId;
    }

    public int getId() {
        return id;
    }

    public void setChartsDate(String chartsDate) {
        this.chartsDate = chartsDate;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsPick(int isPick) {
        this.isPick = isPick;
    }

    public void setLastLuckdata(String lastLuckdata) {
        this.lastLuckdata = lastLuckdata;
    }

    public void setLostDate(long lostDate) {
        this.lostDate = lostDate;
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
