/*
 * Holds a snapshot of per-user counters and balances, plus an optional nested authentication
 * record, as plain mutable fields read and written through bean getters and setters. No method
 * computes, checks or links values, so the totals are never derived from the today or month counts
 * and stay consistent only if callers set them together. Every int field starts at 0 and every
 * reference at null, so a counter that was never set reads the same as a real zero.
 */
package com.dornelin.spacetime.bean;

public class Wallet {

    /**
     * Null until setAuthentication is called; the getter hands back the same AuthenticationBean
     * object, so changes made to it through the getter show up in this wallet.
     */
    private AuthenticationBean authentication;
    private int accountCount;//账号数量
    private int lastZDBSCount;//上次追电波场次
    /**
     * Kept as an unparsed String, so no date format is enforced here, and null means it was never
     * set.
     */
    private String lastZDBSDate;//上次追电波日期
    private int thisMonthGiftCount;//本月爱心
    private int todayCheckGoodCount;//今日号币
    private int todayGiftCount;//今日爱心
    private int todayGuessWinnerCount;//今日竞猜中奖
    private int todayLuckyCount;//今日幸运奖
    private int totalCheckGoodCount;//累计号币
    private int totalGiftCount;//累计爱心
    /**
     * No link to todayGuessWinnerCount is kept: setting one leaves the other unchanged, so a
     * caller that records a daily win must update both.
     */
    private int totalGuessWinnerCount;
    private int totalLuckyCount;
    /**
     * Separate from withdrawBalance; both are int, so only whole units fit, and nothing stops a
     * negative value or a total smaller than the current balance.
     */
    private int totalWithdrawBalance;
    private int totalZDBSCount;
    /**
     * Plain int with no named constants here, so the values it may take are not checked by this
     * class.
     */
    private int userRole;
    private int withdrawBalance;

    public AuthenticationBean getAuthentication() {
        return authentication;
    }

    public void setAuthentication(AuthenticationBean authentication) {
        this.authentication = authentication;
    }

    public int getAccountCount() {
        return accountCount;
    }

    public void setAccountCount(int accountCount) {
        this.accountCount = accountCount;
    }

    public int getLastZDBSCount() {
        return lastZDBSCount;
    }

    public void setLastZDBSCount(int lastZDBSCount) {
        this.lastZDBSCount = lastZDBSCount;
    }

    public String getLastZDBSDate() {
        return lastZDBSDate;
    }

    public void setLastZDBSDate(String lastZDBSDate) {
        this.lastZDBSDate = lastZDBSDate;
    }

    public int getThisMonthGiftCount() {
        return thisMonthGiftCount;
    }

    public void setThisMonthGiftCount(int thisMonthGiftCount) {
        this.thisMonthGiftCount = thisMonthGiftCount;
    }

    public int getTodayCheckGoodCount() {
        return todayCheckGoodCount;
    }

    public void setTodayCheckGoodCount(int todayCheckGoodCount) {
        this.todayCheckGoodCount = todayCheckGoodCount;
    }

    public int getTodayGiftCount() {
        return todayGiftCount;
    }

    public void setTodayGiftCount(int todayGiftCount) {
        this.todayGiftCount = todayGiftCount;
    }

    public int getTodayGuessWinnerCount() {
        return todayGuessWinnerCount;
    }

    public void setTodayGuessWinnerCount(int todayGuessWinnerCount) {
        this.todayGuessWinnerCount = todayGuessWinnerCount;
    }

    public int getTodayLuckyCount() {
        return todayLuckyCount;
    }

    public void setTodayLuckyCount(int todayLuckyCount) {
        this.todayLuckyCount = todayLuckyCount;
    }

    public int getTotalCheckGoodCount() {
        return totalCheckGoodCount;
    }

    public void setTotalCheckGoodCount(int totalCheckGoodCount) {
        this.totalCheckGoodCount = totalCheckGoodCount;
    }

    public int getTotalGiftCount() {
        return totalGiftCount;
    }

    public void setTotalGiftCount(int totalGiftCount) {
        this.totalGiftCount = totalGiftCount;
    }

    public int getTotalGuessWinnerCount() {
        return totalGuessWinnerCount;
    }

    public void setTotalGuessWinnerCount(int totalGuessWinnerCount) {
        this.totalGuessWinnerCount = totalGuessWinnerCount;
    }

    public int getTotalLuckyCount() {
        return totalLuckyCount;
    }

    public void setTotalLuckyCount(int totalLuckyCount) {
        this.totalLuckyCount = totalLuckyCount;
    }

    public int getTotalWithdrawBalance() {
        return totalWithdrawBalance;
    }

    public void setTotalWithdrawBalance(int totalWithdrawBalance) {
        this.totalWithdrawBalance = totalWithdrawBalance;
    }

    public int getTotalZDBSCount() {
        return totalZDBSCount;
    }

    public void setTotalZDBSCount(int totalZDBSCount) {
        this.totalZDBSCount = totalZDBSCount;
    }

    public int getUserRole() {
        return userRole;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    public int getWithdrawBalance() {
        return withdrawBalance;
    }

    public void setWithdrawBalance(int withdrawBalance) {
        this.withdrawBalance = withdrawBalance;
    }

    /**
     * Static nested class, so it can be created without a Wallet and attached later with
     * setAuthentication; it only stores values and checks none.
     */
    public static class AuthenticationBean {

        private String approvalStatus;
        /**
         * Typed as Object, so any value type is accepted and callers must check its runtime type
         * before casting.
         */
        private Object approvalText;
        private String autId;
        private int autType;
        /**
         * Also Object rather than a List, so reading it as a list needs an instanceof check first.
         */
        private Object authenticationAttachmentList;
        /**
         * Plain long with no unit fixed here; it reads 0 until set.
         */
        private long createTime;
        /**
         * The int id defaults to 0 while the String ids autId and userId default to null, so an
         * unset id and an unset autId must be tested in different ways.
         */
        private int id;
        private String userId;

        public String getApprovalStatus() {
            return approvalStatus;
        }

        public void setApprovalStatus(String approvalStatus) {
            this.approvalStatus = approvalStatus;
        }

        public Object getApprovalText() {
            return approvalText;
        }

        public void setApprovalText(Object approvalText) {
            this.approvalText = approvalText;
        }

        public String getAutId() {
            return autId;
        }

        public void setAutId(String autId) {
            this.autId = autId;
        }

        public int getAutType() {
            return autType;
        }

        public void setAutType(int autType) {
            this.autType = autType;
        }

        public Object getAuthenticationAttachmentList() {
            return authenticationAttachmentList;
        }

        public void setAuthenticationAttachmentList(Object authenticationAttachmentList) {
            this.authenticationAttachmentList = authenticationAttachmentList;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
