/*
 * Mutable rows of a giving rank: the outer class has no members and only nests
 * GiftGiveOrderVoList.
 */
package com.dornelin.spacetime.bean;

/** The gift-givers' rank (selectGiftGiveOrderVo / selectGiveGiftUserByReceiveUserId), filled by TuhaoRankFragment. */
public class TuhaoRank {

    /**
     * Static, so rows are created without a TuhaoRank; nothing here orders them, so rank order
     * comes from the list they are put in.
     */
    public static class GiftGiveOrderVoList {
        private String userId;
        private String nickName;
        private String headUrl;
        /**
         * giftGold is an int, so totals beyond Integer.MAX_VALUE cannot be held.
         */
        private int giftGold;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public int getGiftGold() {
            return giftGold;
        }

        public void setGiftGold(int giftGold) {
            this.giftGold = giftGold;
        }
    }
}
