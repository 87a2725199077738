/*
 * Wraps a list of friend records, each with friendId, userId, userName, nickName and headUrl.
 * Every field is readable and writable, so lists can be parsed and also built or patched locally.
 */
package com.dornelin.spacetime.bean;

import java.util.List;

/**
 * Display names of the chat partners (selectFriendByMasterUserIdAndUserNameList).
 */
public class FriendBean {
    /**
     * Null until set or filled; setFriendVoList stores the given list itself, not a copy.
     */
    private List<FriendVoListBean> friendVoList;

    public List<FriendVoListBean> getFriendVoList() {
        return friendVoList;
    }

    public void setFriendVoList(List<FriendVoListBean> friendVoList) {
        this.friendVoList = friendVoList;
    }

    /**
     * Static nested record, so it can be created on its own and added to the list.
     */
    public static class FriendVoListBean {
        private String friendId;
        private String userId;
        private String userName;
        private String nickName;
        private String headUrl;

        public String getFriendId() {
            return friendId;
        }

        public void setFriendId(String friendId) {
            this.friendId = friendId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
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
    }
}
