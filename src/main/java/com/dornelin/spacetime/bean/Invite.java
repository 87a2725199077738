/*
 * Holds string fields about a user and a friend, a state, a reason, a time, a chat type and a
 * group id, plus two boolean flags. Each field is exposed through a plain getter and setter, with
 * no logic or checks between them.
 */
package com.dornelin.spacetime.bean;

public class Invite {

    private String userCode;
    private String userName;
    private String userImage;
    /**
     * time is kept as a String, so no parsing or format check happens here, and comparing two
     * values compares text.
     */
    private String time;
    private String reason;
    /**
     * inviteState is a free String; this class does not restrict which values it holds.
     */
    private String inviteState;
    private String friendName;
    private String name;
    private String chatType;
    private String friendGroupId;
    private String friendUserCode;
    private String friendUserName;
    /**
     * Defaults to false until setShowType is called.
     */
    private boolean showType;
    /**
     * Because the accessors are isRecommend() and setRecommend(boolean), bean introspection sees
     * the property as recommend, not isRecommend.
     */
    private boolean isRecommend;

    public String getChatType() {
        return chatType;
    }

    public String getFriendGroupId() {
        return friendGroupId;
    }

    public String getFriendName() {
        return friendName;
    }

    public String getFriendUserCode() {
        return friendUserCode;
    }

    public String getFriendUserName() {
        return friendUserName;
    }

    public String getInviteState() {
        return inviteState;
    }

    public String getName() {
        return name;
    }

    public String getReason() {
        return reason;
    }

    public String getTime() {
        return time;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public boolean isShowType() {
        return showType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public void setFriendGroupId(String friendGroupId) {
        this.friendGroupId = friendGroupId;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public void setFriendUserCode(String friendUserCode) {
        this.friendUserCode = friendUserCode;
    }

    public void setFriendUserName(String friendUserName) {
        this.friendUserName = friendUserName;
    }

    public void setInviteState(String inviteState) {
        this.inviteState = inviteState;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * The parameter is named recommend, so the bare name isRecommend refers to the field and needs
     * no this. prefix.
     */
    public void setRecommend(boolean recommend) {
        isRecommend = recommend;
    }

    public void setShowType(boolean showType) {
        this.showType = showType;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
