/*
 * Holds a mutable record of one person in a fans or friends list, with names, picture, text, flags
 * and counts. The record sorts itself by its pinYin key, so any sorted collection hands people out
 * in that order. Implementing Serializable lets a whole record be written with Java serialization.
 */
package com.dornelin.spacetime.bean;

import java.io.Serializable;

/**
 * A person in a fans or friends list; ordered by pinYin (PriorityQueue in ChatFragment and
 * CharmFansActivity).
 */
public class CharmFans implements Comparable<CharmFans>, Serializable {
    private String userId;
    private String userName;
    private String nickName;
    private String headUrl;
    private String content;
    private String pinYin;
    private int isAuth;
    private int amount;
    private int allCommonFans;

    /**
     * Compares the pinYin keys, reading a null key as an empty string, so null and "" tie and sort
     * before any other key. For example, null versus "li" compares "" with "li" and gives a
     * negative result. The order is String's case-sensitive code-unit order, so "Zhang" comes
     * before "li".
     */
    @Override
    public int compareTo(CharmFans other) {
        String mine = pinYin == null ? "" : pinYin;
        String theirs = other.pinYin == null ? "" : other.pinYin;
        return mine.compareTo(theirs);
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPinYin() {
        return pinYin;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    public int getIsAuth() {
        return isAuth;
    }

    public void setIsAuth(int isAuth) {
        this.isAuth = isAuth;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getAllCommonFans() {
        return allCommonFans;
    }

    public void setAllCommonFans(int allCommonFans) {
        this.allCommonFans = allCommonFans;
    }
}
