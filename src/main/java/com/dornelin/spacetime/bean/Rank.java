/*
 * Holds one ranking entry: index and upIndex values, user and work identity fields, a type id,
 * creation time, gold and guess counts, and an isNull flag, each with a plain getter and setter.
 */
package com.dornelin.spacetime.bean;

public class Rank {

    /**
     * Starts false explicitly; only setNull changes it, and no other field in this class depends
     * on it.
     */
    private boolean isNull = false;
    private int index;                //当前排名
    /**
     * upIndex is stored independently of index; nothing here computes one from the other or a
     * difference between them.
     */
    private int upIndex;
    private String totalId;           //汇总ID
    private String userId;            //用户ID
    private String userTitle;
    private String headUrl;           //用户头像
    private String opusId;            //作品ID
    private String opusTitle;         //作品标题
    private String opusIcon;          //作品图标
    private String opusLabel;         //作品标签
    private String typeId;
    /**
     * createTime, goldCount and guessNum are primitives, so unset values read 0 rather than null.
     */
    private long createTime;
    private int goldCount;
    private int guessNum;

    public long getCreateTime() {
        return createTime;
    }

    public int getGoldCount() {
        return goldCount;
    }

    public int getGuessNum() {
        return guessNum;
    }


    public String getHeadUrl() {
        return headUrl;
    }


    public int getIndex() {
        return index;
    }

    /**
     * Reads nickName, which is declared further down among the getters; field order has no effect
     * on behavior.
     */
    public String getNickName() {
        return nickName;
    }

    public String getOpusIcon() {
        return opusIcon;
    }

    public String getOpusId() {
        return opusId;
    }

    public String getOpusLabel() {
        return opusLabel;
    }

    public String getOpusTitle() {
        return opusTitle;
    }

    public String getTotalId() {
        return totalId;
    }

    private String nickName;        //昵称

    public String getTypeId() {
        return typeId;
    }

    public int getUpIndex() {
        return upIndex;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserTitle() {
        return userTitle;
    }

    /**
     * Getter and setter follow the boolean is/set pattern: isNull() reads the flag and setNull
     * writes it.
     */
    public boolean isNull() {
        return isNull;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setGoldCount(int goldCount) {
        this.goldCount = goldCount;
    }

    public void setGuessNum(int guessNum) {
        this.guessNum = guessNum;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setNull(boolean aNull) {
        isNull = aNull;
    }

    public void setOpusIcon(String opusIcon) {
        this.opusIcon = opusIcon;
    }

    public void setOpusId(String opusId) {
        this.opusId = opusId;
    }

    public void setOpusLabel(String opusLabel) {
        this.opusLabel = opusLabel;
    }

    public void setOpusTitle(String opusTitle) {
        this.opusTitle = opusTitle;
    }

    public void setTotalId(String totalId) {
        this.totalId = totalId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setUpIndex(int upIndex) {
        this.upIndex = upIndex;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Like every setter here, stores the value with no validation, so null or empty strings are
     * kept.
     */
    public void setUserTitle(String userTitle) {
        this.userTitle = userTitle;
    }

}
