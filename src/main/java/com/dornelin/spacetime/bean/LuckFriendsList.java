package com.dornelin.spacetime.bean;

import java.util.List;

/**
 * findLuckyFriendRank / findLuckyFriendGroupRank: luck ranking among friends or a group's members
 * (FriendsListActivity, FriendsListAdapter, FriendsListHolder, LuckFriendsDialog, LuckGroupDialog).
 */
public class LuckFriendsList {

    private List<LuckyGodRankVoListBean> luckyGodRankVoList;

    public List<LuckyGodRankVoListBean> getLuckyGodRankVoList() {
        return luckyGodRankVoList;
    }

    public static class LuckyGodRankVoListBean {
        private String userId;
        private String userName;
        private String nickName;
        private String headUrl;
        /** Gold the user put into the current draw; 0 when none. */
        private int isPay;
        private long winnerCoin;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public int getIsPay() {
            return isPay;
        }

        public long getWinnerCoin() {
            return winnerCoin;
        }
    }
}
