/*
 * Holds the users who liked an item, each with a picture, nickname, sign and like time. The whole
 * object is read only: no field has a setter, so values are set only by reflective deserialization
 * and otherwise stay null or 0.
 */
package com.dornelin.spacetime.bean;

import java.util.List;

/** Who liked a work or article (selectAdmireByOpusIdOrArticleId; Gson names = JSON keys). */
public class BlogListZan {

    /**
     * Null until filled, so a caller must check it before iterating.
     */
    private List<UserInfoVoListBean> userInfoVoList;

    public List<UserInfoVoListBean> getUserInfoVoList() {
        return userInfoVoList;
    }

    public static class UserInfoVoListBean {
        private String userId;
        private String headUrl;
        private String nickName;
        private String aloneSign;
        private long createTime;

        public String getUserId() {
            return userId;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public String getNickName() {
            return nickName;
        }

        public String getAloneSign() {
            return aloneSign;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}
