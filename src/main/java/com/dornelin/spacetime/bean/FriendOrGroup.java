/*
 * Holds nineteen independent fields, each with a plain getter and setter, covering both user
 * values (userId, userName, isFriend) and group values (groupNo, groupBulletin, peopleNumber,
 * parentGroupId) in one flat class. No method checks, converts or derives anything. Any value,
 * including null for the reference fields, is stored and returned unchanged. Fields that are never
 * set keep Java's defaults of 0, 0.0 or null.
 */
package com.dornelin.spacetime.bean;

public class FriendOrGroup {

    /**
     * A long, so values past the int range are kept whole; it reads 0 until setCreateTime is
     * called.
     */
    private long createTime;
    private String friendOrGroupId;
    private int grade;
    private String groupBulletin;
    private String groupNo;
    private String groupProfiles;
    private int id;
    private String imgUrl;
    /**
     * Stored as a String, not a boolean, so callers compare text. It reads null when never set,
     * unlike the boolean isFriend in GroupDetail's member type.
     */
    private String isFriend;
    /**
     * jobResponsibility, parentGroupId and remark are typed Object, so a setter accepts any value
     * and a reader must check the runtime type before casting.
     */
    private Object jobResponsibility;
    /**
     * latitude and longitude are plain doubles with no range check. Left unset they read 0.0,
     * which cannot be told apart from a real zero coordinate.
     */
    private double latitude;
    private double longitude;
    private String name;
    private Object parentGroupId;
    /**
     * Stored exactly as given; nothing here ties it to any count of members.
     */
    private int peopleNumber;
    private String qrCode;
    private Object remark;
    private String userId;
    private String userName;

    public long getCreateTime() {
        return createTime;
    }

    public String getFriendOrGroupId() {
        return friendOrGroupId;
    }

    public int getGrade() {
        return grade;
    }

    public String getGroupBulletin() {
        return groupBulletin;
    }

    public String getGroupNo() {
        return groupNo;
    }

    public String getGroupProfiles() {
        return groupProfiles;
    }

    public int getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getIsFriend() {
        return isFriend;
    }

    public Object getJobResponsibility() {
        return jobResponsibility;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public Object getParentGroupId() {
        return parentGroupId;
    }

    public int getPeopleNumber() {
        return peopleNumber;
    }

    public String getQrCode() {
        return qrCode;
    }

    public Object getRemark() {
        return remark;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setFriendOrGroupId(String friendOrGroupId) {
        this.friendOrGroupId = friendOrGroupId;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setGroupBulletin(String groupBulletin) {
        this.groupBulletin = groupBulletin;
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }

    public void setGroupProfiles(String groupProfiles) {
        this.groupProfiles = groupProfiles;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIsFriend(String isFriend) {
        this.isFriend = isFriend;
    }

    public void setJobResponsibility(Object jobResponsibility) {
        this.jobResponsibility = jobResponsibility;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentGroupId(Object parentGroupId) {
        this.parentGroupId = parentGroupId;
    }

    public void setPeopleNumber(int peopleNumber) {
        this.peopleNumber = peopleNumber;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setRemark(Object remark) {
        this.remark = remark;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
