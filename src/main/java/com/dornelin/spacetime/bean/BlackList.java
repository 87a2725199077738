/*
 * Holds a list of user records as plain fields with getters and setters and no logic. The outer
 * object only wraps the list, and each nested record holds one user's fields. No method checks or
 * converts values, so whatever is set is returned unchanged. Unset fields keep Java defaults: 0
 * for int and long, and null for String, Object and the list.
 */
package com.dornelin.spacetime.bean;

import java.util.List;

public class BlackList {

    /**
     * Null until the setter is called, so callers must handle a null list as well as an empty one.
     */
    private List<UserInfoVoListData> userInfoVoList;

    /**
     * Returns the stored list itself, not a copy, so changes made through it affect this object.
     */
    public List<UserInfoVoListData> getUserInfoVoList() {
        return userInfoVoList;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list show through the getter.
     */
    public void setUserInfoVoList(List<UserInfoVoListData> userInfoVoListData) {
        this.userInfoVoList = userInfoVoListData;
    }

    /**
     * Static nested record, so it can be created without an outer BlackList instance.
     */
    public static class UserInfoVoListData {

        /**
         * An int reads 0 when unset, so a real zero can't be told apart from a missing value.
         */
        private int age;
        /**
         * Object-typed fields accept any value; callers must check the runtime type before
         * casting.
         */
        private Object aloneSign;
        /**
         * Birthday and creation time are raw long values; this class applies no unit or
         * conversion.
         */
        private long birthday;
        private long createTime;
        /**
         * Held as a String rather than a number, so any arithmetic needs an explicit parse by the
         * caller.
         */
        private String giftGold;
        private String headUrl;
        private Object homePage;
        /**
         * Plain int with no range check; any value set is returned as-is.
         */
        private int isActive;
        private Object livingPlace;
        private String mobileCode;
        private String nickName;
        private int role;
        private String telephone;
        private String userId;
        private String userName;
        private Object userTitle;
        /**
         * Sex, height, education and marriage are raw ints with no allowed set enforced here.
         */
        private int sex;
        private int height;
        private Object backgroundUrl;
        private Object homePlace;
        private Object profession;
        private Object qq;
        private Object wechat;
        private Object microblog;
        /**
         * Default 0 when unset, like the other int fields.
         */
        private int educationalBackground;
        private int marriage;
        /**
         * The QR code field is declared last, but its accessors come first in the class.
         */
        private String qrCode;

        /**
         * Returns null if never set.
         */
        public String getQrCode() {
            return qrCode;
        }

        public void setQrCode(String qrCode) {
            this.qrCode = qrCode;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public Object getAloneSign() {
            return aloneSign;
        }

        public void setAloneSign(Object aloneSign) {
            this.aloneSign = aloneSign;
        }

        public long getBirthday() {
            return birthday;
        }

        public void setBirthday(long birthday) {
            this.birthday = birthday;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getGiftGold() {
            return giftGold;
        }

        public void setGiftGold(String giftGold) {
            this.giftGold = giftGold;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public Object getHomePage() {
            return homePage;
        }

        public void setHomePage(Object homePage) {
            this.homePage = homePage;
        }

        public int getIsActive() {
            return isActive;
        }

        public void setIsActive(int isActive) {
            this.isActive = isActive;
        }

        public Object getLivingPlace() {
            return livingPlace;
        }

        public void setLivingPlace(Object livingPlace) {
            this.livingPlace = livingPlace;
        }

        public String getMobileCode() {
            return mobileCode;
        }

        public void setMobileCode(String mobileCode) {
            this.mobileCode = mobileCode;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public int getRole() {
            return role;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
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

        public Object getUserTitle() {
            return userTitle;
        }

        public void setUserTitle(Object userTitle) {
            this.userTitle = userTitle;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public Object getBackgroundUrl() {
            return backgroundUrl;
        }

        public void setBackgroundUrl(Object backgroundUrl) {
            this.backgroundUrl = backgroundUrl;
        }

        public Object getHomePlace() {
            return homePlace;
        }

        public void setHomePlace(Object homePlace) {
            this.homePlace = homePlace;
        }

        public Object getProfession() {
            return profession;
        }

        public void setProfession(Object profession) {
            this.profession = profession;
        }

        public Object getQq() {
            return qq;
        }

        public void setQq(Object qq) {
            this.qq = qq;
        }

        public Object getWechat() {
            return wechat;
        }

        public void setWechat(Object wechat) {
            this.wechat = wechat;
        }

        public Object getMicroblog() {
            return microblog;
        }

        public void setMicroblog(Object microblog) {
            this.microblog = microblog;
        }

        public int getEducationalBackground() {
            return educationalBackground;
        }

        public void setEducationalBackground(int educationalBackground) {
            this.educationalBackground = educationalBackground;
        }

        /**
         * Returns the raw int as stored, with no mapping to a label.
         */
        public int getMarriage() {
            return marriage;
        }

        /**
         * Accepts any int value without validation.
         */
        public void setMarriage(int marriage) {
            this.marriage = marriage;
        }
    }
}
