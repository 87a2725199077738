/*
 * Holds a set of lucky values: counts and values as ints, three dates and two status strings as
 * Strings, a countdown, and one nested LuckyLotteryVoBean. The nested bean carries a num and a
 * chart date. For each of four content groups (article, song, vxiu and variety) it also holds an
 * id, head URL, title, nick name and user id, all with the suffix 1. Every accessor stores or
 * returns its field; nothing validates the dates, ties the countdown to any date or derives one
 * value from another.
 */
package com.dornelin.spacetime.bean;

public class Lucky {


    /**
     * luckyNum, surpVal, luckyVal and luckyTicketVal are primitive ints, so unset values read as 0
     * and cannot be told apart from a real 0.
     */
    private int luckyNum;
    /**
     * beforeDate, currentDate and openDate are kept as unparsed Strings, so any ordering between
     * them compares text. That matches date order only if all share one zero-padded format such as
     * yyyy-MM-dd.
     */
    private String beforeDate;
    private String currentDate;
    private String openDate;
    private int surpVal;
    private int luckyVal;
    private int luckyTicketVal;
    /**
     * buttonShow and buyStatus are Strings rather than booleans, so checks against them are text
     * comparisons, and a null value must be handled by the caller.
     */
    private String buttonShow;
    private String buyStatus;
    /**
     * This class fixes no unit for countDown and never decrements it; it changes only through
     * setCountDown.
     */
    private int countDown;

    /**
     * Returns the luckyLotteryVo field declared near the end of the class; it is null until
     * setLuckyLotteryVo is called.
     */
    public LuckyLotteryVoBean getLuckyLotteryVo() {
        return luckyLotteryVo;
    }

    public int getLuckyNum() {
        return luckyNum;
    }

    public int getCountDown() {
        return countDown;
    }

    public int getSurpVal() {
        return surpVal;
    }

    public int getLuckyTicketVal() {
        return luckyTicketVal;
    }

    public String getButtonShow() {
        return buttonShow;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }


    public int getLuckyVal() {
        return luckyVal;
    }

    public String getBeforeDate() {
        return beforeDate;
    }

    public String getBuyStatus() {
        return buyStatus;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public String getOpenDate() {
        return openDate;
    }

    public void setBeforeDate(String beforeDate) {
        this.beforeDate = beforeDate;
    }

    public void setButtonShow(String buttonShow) {
        this.buttonShow = buttonShow;
    }

    public void setBuyStatus(String buyStatus) {
        this.buyStatus = buyStatus;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public void setLuckyTicketVal(int luckyTicketVal) {
        this.luckyTicketVal = luckyTicketVal;
    }

    public void setLuckyVal(int luckyVal) {
        this.luckyVal = luckyVal;
    }

    public void setOpenDate(String openDate) {
        this.openDate = openDate;
    }

    public void setLuckyNum(int luckyNum) {
        this.luckyNum = luckyNum;
    }

    public void setLuckyLotteryVo(LuckyLotteryVoBean luckyLotteryVo) {
        this.luckyLotteryVo = luckyLotteryVo;
    }


    public void setSurpVal(int surpVal) {
        this.surpVal = surpVal;
    }

    /**
     * Declared after its accessors, which Java permits; null until set.
     */
    private LuckyLotteryVoBean luckyLotteryVo;


    /**
     * Static nested class, so it can be created and filled without a Lucky instance. Each of its
     * four groups (article, song, vxiu and variety) has the same five fields ending in 1, so
     * adding a group means adding five fields and ten accessors.
     */
    public static class LuckyLotteryVoBean {
        /**
         * int defaulting to 0; nothing ties it to how many of the four groups are filled.
         */
        private int num;
        /**
         * chartsDate is a String here, as in LuckWin and MatchWinner, so values from these classes
         * can be compared directly as text.
         */
        private String chartsDate;
        private String articleId1;
        private String articleHeadUrl1;
        private String articleTitle1;
        private String articleNickName1;
        private String articleUserId1;
        private String songId1;
        private String songHeadUrl1;
        private String songTitle1;
        private String songNickName1;
        private String songUserId1;
        private String vxiuId1;
        private String vxiuHeadUrl1;
        private String vxiuTitle1;
        private String vxiuNickName1;
        private String vxiuUserId1;
        private String varietyId1;
        private String varietyHeadUrl1;
        private String varietyTitle1;
        private String varietyNickName1;
        private String varietyUserId1;

        public int getNum() {
            return num;
        }

        public String getChartsDate() {
            return chartsDate;
        }

        public String getArticleId1() {
            return articleId1;
        }

        public String getArticleHeadUrl1() {
            return articleHeadUrl1;
        }

        public String getArticleTitle1() {
            return articleTitle1;
        }

        public String getArticleNickName1() {
            return articleNickName1;
        }

        public String getArticleUserId1() {
            return articleUserId1;
        }

        public String getSongId1() {
            return songId1;
        }

        public String getSongHeadUrl1() {
            return songHeadUrl1;
        }

        public String getSongTitle1() {
            return songTitle1;
        }

        public String getSongNickName1() {
            return songNickName1;
        }

        public String getSongUserId1() {
            return songUserId1;
        }

        public String getVxiuId1() {
            return vxiuId1;
        }

        public String getVxiuHeadUrl1() {
            return vxiuHeadUrl1;
        }

        public String getVxiuTitle1() {
            return vxiuTitle1;
        }

        public String getVxiuNickName1() {
            return vxiuNickName1;
        }

        public String getVxiuUserId1() {
            return vxiuUserId1;
        }

        public String getVarietyId1() {
            return varietyId1;
        }

        public String getVarietyHeadUrl1() {
            return varietyHeadUrl1;
        }

        public String getVarietyTitle1() {
            return varietyTitle1;
        }

        public String getVarietyNickName1() {
            return varietyNickName1;
        }

        public String getVarietyUserId1() {
            return varietyUserId1;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setChartsDate(String chartsDate) {
            this.chartsDate = chartsDate;
        }

        public void setArticleId1(String articleId1) {
            this.articleId1 = articleId1;
        }

        public void setArticleHeadUrl1(String articleHeadUrl1) {
            this.articleHeadUrl1 = articleHeadUrl1;
        }

        public void setArticleTitle1(String articleTitle1) {
            this.articleTitle1 = articleTitle1;
        }

        public void setArticleNickName1(String articleNickName1) {
            this.articleNickName1 = articleNickName1;
        }

        public void setArticleUserId1(String articleUserId1) {
            this.articleUserId1 = articleUserId1;
        }

        public void setSongId1(String songId1) {
            this.songId1 = songId1;
        }

        public void setSongHeadUrl1(String songHeadUrl1) {
            this.songHeadUrl1 = songHeadUrl1;
        }

        public void setSongTitle1(String songTitle1) {
            this.songTitle1 = songTitle1;
        }

        public void setSongNickName1(String songNickName1) {
            this.songNickName1 = songNickName1;
        }

        public void setSongUserId1(String songUserId1) {
            this.songUserId1 = songUserId1;
        }

        public void setVxiuId1(String vxiuId1) {
            this.vxiuId1 = vxiuId1;
        }

        public void setVxiuHeadUrl1(String vxiuHeadUrl1) {
            this.vxiuHeadUrl1 = vxiuHeadUrl1;
        }

        public void setVxiuTitle1(String vxiuTitle1) {
            this.vxiuTitle1 = vxiuTitle1;
        }

        public void setVxiuNickName1(String vxiuNickName1) {
            this.vxiuNickName1 = vxiuNickName1;
        }

        public void setVxiuUserId1(String vxiuUserId1) {
            this.vxiuUserId1 = vxiuUserId1;
        }

        public void setVarietyId1(String varietyId1) {
            this.varietyId1 = varietyId1;
        }

        public void setVarietyHeadUrl1(String varietyHeadUrl1) {
            this.varietyHeadUrl1 = varietyHeadUrl1;
        }

        public void setVarietyTitle1(String varietyTitle1) {
            this.varietyTitle1 = varietyTitle1;
        }

        public void setVarietyNickName1(String varietyNickName1) {
            this.varietyNickName1 = varietyNickName1;
        }

        public void setVarietyUserId1(String varietyUserId1) {
            this.varietyUserId1 = varietyUserId1;
        }
    }

}
