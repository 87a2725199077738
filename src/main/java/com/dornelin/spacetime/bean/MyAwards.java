/*
 * Plain data holder for one award record: ids of the user and winner, the winner's level and coin
 * amount, a pick flag, a charts date string, a lost date and a creation time, each exposed through
 * a getter and setter with no checks.
 */
package com.dornelin.spacetime.bean;

public class MyAwards {

    private int id;
    private String userId;
    private String winnerId;
    private int winnerLevel;
    private int winnerCoin;
    /**
     * Stored as an int rather than a boolean; the class sets no range, so any int passes through
     * unchanged.
     */
    private int isPick;
    private String chartsDate;
    /**
     * Typed Object, so whatever is assigned is held as-is; callers must check its runtime type
     * before using it.
     */
    private Object lostDate;
    private long createTime;

    public String getChartsDate() {
        return chartsDate;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getId() {
        return id;
    }

    public int getIsPick() {
        return isPick;
    }

    public Object getLostDate() {
        return lostDate;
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

    public void setId(int id) {
        this.id = id;
    }

    public void setIsPick(int isPick) {
        this.isPick = isPick;
    }

    public void setLostDate(Object lostDate) {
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
