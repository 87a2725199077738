/*
 * Holds one flat record of eight fields with a getter and setter each. Values are stored and
 * returned unchanged, and unset fields read 0 or null.
 */
package com.dornelin.spacetime.bean;

public class GradeItem {

    private long createTime;
    private String headUrl;
    /**
     * Typed Object while scoreId and objectId are Strings, so readers must check id's runtime type
     * before using it.
     */
    private Object id;
    private String nickName;
    private String objectId;
    /**
     * Any int is accepted; no range or sign is enforced on the score.
     */
    private int score;
    private String scoreId;
    private String userId;

    public long getCreateTime() {
        return createTime;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public Object getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getObjectId() {
        return objectId;
    }

    public int getScore() {
        return score;
    }

    public String getScoreId() {
        return scoreId;
    }

    public String getUserId() {
        return userId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setScoreId(String scoreId) {
        this.scoreId = scoreId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
