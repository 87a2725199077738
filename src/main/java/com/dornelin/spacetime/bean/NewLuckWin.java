package com.dornelin.spacetime.bean;

/** searchLuckyMsg: one luck-god winner of a past draw (NewLuckWinActivity, NewLuckWinAdapter, NewLuckWinHolder). */
public class NewLuckWin {

    private String chartsDate;
    private String nickName;
    private String winnerLevel;
    private String winnerCoin;

    public String getChartsDate() {
        return chartsDate;
    }

    public String getNickName() {
        return nickName;
    }

    public String getWinnerLevel() {
        return winnerLevel;
    }

    public String getWinnerCoin() {
        return winnerCoin;
    }
}
