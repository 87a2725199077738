/*
 * A mutable notice record of eleven String fields and one int, each with a matching getter and
 * setter and no other logic, so whatever is set is returned unchanged.
 */
package com.dornelin.spacetime.bean;

/**
 * A notice row: pushed notices (notice.db / systemNotice.db) and the "discovered" notices of
 * selectUserDiscoveredVo (comments, likes, shares, gifts on the user's works).
 */
public class Notice {
    private String userCode;
    private String articleId;
    private String articleTitle;
    private String content;
    /**
     * The date is kept as text, so ordering or comparing notices by time needs parsing first; a
     * plain string compare only matches time order if every value shares one fixed format.
     */
    private String date;
    private String imgUrl;
    /**
     * type and discoveredType are two independent Strings; setting one never changes the other.
     */
    private String type;
    private String discoveredType;
    /**
     * isReply is a String rather than a boolean, so checks on it must compare text and allow for
     * null.
     */
    private String isReply;
    private String nickName;
    private String remark;
    /**
     * position is the only primitive field, so an unset value reads 0 while every other field
     * reads null.
     */
    private int position;

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDiscoveredType() {
        return discoveredType;
    }

    public void setDiscoveredType(String discoveredType) {
        this.discoveredType = discoveredType;
    }

    public String getIsReply() {
        return isReply;
    }

    public void setIsReply(String isReply) {
        this.isReply = isReply;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
