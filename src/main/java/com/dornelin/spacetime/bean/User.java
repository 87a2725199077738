package com.dornelin.spacetime.bean;

import android.util.Log;

import com.dornelin.spacetime.utils.CommonUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Plain data holder whose field names follow the keys in the doc block below; matchList has no key
 * there. User2 itself is not Serializable while ArticleVoList and OpusVoList are. Those lists can
 * therefore go through Java serialization on their own, but a whole User2 cannot.
 */
public class User {

    /**
     * age : 0
     * aloneSign : string
     * area : {"areaCode":"string","areaName":"string"}
     * articleVoList : [{"admireCount":0,"articleContent":"string","articleId":"string","articleTitle":"string","commentCount":0,"createTime":0,"giftCount":0,"headUrl":"string","indexNo":0,"shareCount":0,"userId":"string","visitCount":0}]
     * attentionCount : 0
     * authenticationList : [{"approvalStatus":"string","approvalText":"string","autId":"string","autType":"string","authenticationAttachmentList":"string","createTime":0,"id":"string","userId":"string"}]
     * backgroundUrl : string
     * birthday : 0
     * createTime : 0
     * dynamicCount : 0
     * educationalBackground : 0
     * friendRemark : string
     * headUrl : string
     * height : string
     * homePage : string
     * homePlace : string
     * icon : string
     * id : string
     * isActive : 0
     * isAdd : string
     * isAttention : string
     * isFriend : string
     * livingPlace : string
     * marriage : 0
     * maxexp : 0
     * microblog : string
     * mobileCode : string
     * name : string
     * nickName : string
     * opusVoList : [{"admireCount":0,"commentCount":0,"copyright":"string","examineTime":0,"giftCount":0,"indexNo":0,"isTop":"string","opusContext":"string","opusCover":"string","opusIcon":"string","opusId":"string","opusTitle":"string","opusUrl":"string","releaseTime":0,"shareCount":0,"topTime":0,"typeId":"string","uploadTime":0,"userId":"string","visitCount":0}]
     * password : string
     * profession : string
     * profile : string
     * qq : string
     * qrCode : string
     * rechargeBalance : string
     * role : 0
     * sex : 0
     * telephone : string
     * upgradeNum : 0
     * userId : string
     * userName : string
     * userTitle : string
     * userTitleName : string
     * vxiuCount : 0
     * vxiuVoList : [{"admireCount":0,"commentCount":0,"createTime":0,"giftCount":0,"headUrl":"string","isTop":"string","notReadCount":0,"releaseType":"string","shareCount":0,"userId":"string","userName":"string","visitCount":0,"vxiuId":"string","vxiuTitle":"string","vxiuUrl":"string"}]
     * wechat : string
     * withdrawBalance : string
     */

    private int age;
    private String aloneSign;
    private Area area;
    private int attentionCount;
    private String backgroundUrl;
    /**
     * Timestamps at this level are primitive long, so an absent value reads as 0 rather than null.
     */
    private long birthday;
    private long createTime;
    private int dynamicCount;
    private int educationalBackground;
    private String friendRemark;
    private String headUrl;
    private String height;
    private String homePage;
    private String homePlace;
    private String icon;
    private String id;
    private int isActive;
    /**
     * isAdd, isAttention and isFriend are Strings while isActive is an int, so each must be
     * compared using its own type.
     */
    private String isAdd;
    private String isAttention;
    private int isFriend;
    private String livingPlace;
    private int marriage;
    private int maxexp;
    private String microblog;
    private String mobileCode;
    private String name;
    private String nickName;
    private String password;
    private String profession;
    private String profile;
    private String qq;
    private String qrCode;
    /**
     * Both balances are held as text; any arithmetic on them needs parsing first.
     */
    private String rechargeBalance;
    private int role;
    private int sex;
    private String telephone;
    private int upgradeNum;
    private String userId;
    private String userName;
    private String userTitle;
    private String userTitleName;
    private int vxiuCount;
    private String wechat;
    /** Wealth shown on the fortune rankings. */
    private Long priceTag;
    /** Title of the honour list the user is shown under (set by the fortune screens, not sent). */
    private transient String prizeName;
    private String withdrawBalance;
    private List<ArticleVoList> articleVoList;
    private List<AuthenticationList> authenticationList;
    private List<OpusVoList> opusVoList;
    private List<VxiuVoList> vxiuVoList;
    /**
     * Not among the keys in the doc block; its elements are HomePageMatch.RandomPlayerVosBean
     * rather than a type nested here.
     */
    private List<HomePageMatch.RandomPlayerVosBean> matchList;

    public int getAge() {
        return age;
    }

    public String getAloneSign() {
        return aloneSign;
    }

    public Area getArea() {
        return area;
    }

    /**
     * The getters return the stored list itself, so changes made through the returned list show up
     * in this User2. Each list stays null until its setter is called.
     */
    public List<ArticleVoList> getArticleVoList() {
        return articleVoList;
    }

    public int getAttentionCount() {
        return attentionCount;
    }

    public List<AuthenticationList> getAuthenticationList() {
        return authenticationList;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public long getBirthday() {
        return birthday;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDynamicCount() {
        return dynamicCount;
    }

    public int getEducationalBackground() {
        return educationalBackground;
    }

    public String getFriendRemark() {
        return friendRemark;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getHeight() {
        return height;
    }

    public String getHomePage() {
        return homePage;
    }

    public String getHomePlace() {
        return homePlace;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public int getIsActive() {
        return isActive;
    }

    public String getIsAdd() {
        return isAdd;
    }

    public String getIsAttention() {
        return isAttention;
    }

    public int getIsFriend() {
        return isFriend;
    }

    public String getLivingPlace() {
        return livingPlace;
    }

    public int getMarriage() {
        return marriage;
    }

    public List<HomePageMatch.RandomPlayerVosBean> getMatchList() {
        return matchList;
    }

    public int getMaxexp() {
        return maxexp;
    }

    public String getMicroblog() {
        return microblog;
    }

    public String getMobileCode() {
        return mobileCode;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public List<OpusVoList> getOpusVoList() {
        return opusVoList;
    }

    public String getPassword() {
        return password;
    }

    public String getProfession() {
        return profession;
    }

    public String getProfile() {
        return profile;
    }

    public String getQq() {
        return qq;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getRechargeBalance() {
        return rechargeBalance;
    }

    public int getRole() {
        return role;
    }

    public int getSex() {
        return sex;
    }

    public String getTelephone() {
        return telephone;
    }

    public int getUpgradeNum() {
        return upgradeNum;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserTitle() {
        return userTitle;
    }

    public String getUserTitleName() {
        return userTitleName;
    }

    public int getVxiuCount() {
        return vxiuCount;
    }

    public List<VxiuVoList> getVxiuVoList() {
        return vxiuVoList;
    }

    public Long getPriceTag() {
        return priceTag;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }

    public String getWechat() {
        return wechat;
    }

    public String getWithdrawBalance() {
        return withdrawBalance;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAloneSign(String aloneSign) {
        this.aloneSign = aloneSign;
    }

    public void setArea(Area area) {
        this.area = area;
    }

    public void setArticleVoList(List<ArticleVoList> articleVoList) {
        this.articleVoList = articleVoList;
    }

    public void setAttentionCount(int attentionCount) {
        this.attentionCount = attentionCount;
    }

    public void setAuthenticationList(List<AuthenticationList> authenticationList) {
        this.authenticationList = authenticationList;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDynamicCount(int dynamicCount) {
        this.dynamicCount = dynamicCount;
    }

    public void setEducationalBackground(int educationalBackground) {
        this.educationalBackground = educationalBackground;
    }

    public void setFriendRemark(String friendRemark) {
        this.friendRemark = friendRemark;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setHomePage(String homePage) {
        this.homePage = homePage;
    }

    public void setHomePlace(String homePlace) {
        this.homePlace = homePlace;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    public void setIsAdd(String isAdd) {
        this.isAdd = isAdd;
    }

    public void setIsAttention(String isAttention) {
        this.isAttention = isAttention;
    }

    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }

    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend ? 1 : 0;
    }

    public void setLivingPlace(String livingPlace) {
        this.livingPlace = livingPlace;
    }

    public void setMarriage(int marriage) {
        this.marriage = marriage;
    }

    public void setMatchList(List<HomePageMatch.RandomPlayerVosBean> matchList) {
        this.matchList = matchList;
    }

    public void setMaxexp(int maxexp) {
        this.maxexp = maxexp;
    }

    public void setMicroblog(String microblog) {
        this.microblog = microblog;
    }

    public void setMobileCode(String mobileCode) {
        this.mobileCode = mobileCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOpusVoList(List<OpusVoList> opusVoList) {
        this.opusVoList = opusVoList;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setRechargeBalance(String rechargeBalance) {
        this.rechargeBalance = rechargeBalance;
    }

    public void setRole(int role) {
        this.role = role;
    }

    private String isRole;

    public String getIsRole() {
        return isRole;
    }

    public void setIsRole(String isRole) {
        this.isRole = isRole;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setUpgradeNum(int upgradeNum) {
        this.upgradeNum = upgradeNum;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserTitle(String userTitle) {
        this.userTitle = userTitle;
    }

    public void setUserTitleName(String userTitleName) {
        this.userTitleName = userTitleName;
    }

    public void setVxiuCount(int vxiuCount) {
        this.vxiuCount = vxiuCount;
    }

    public void setVxiuVoList(List<VxiuVoList> vxiuVoList) {
        this.vxiuVoList = vxiuVoList;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public void setWithdrawBalance(String withdrawBalance) {
        this.withdrawBalance = withdrawBalance;
    }

    /**
     * Non-static inner class: each Area holds a reference to an enclosing User2 and can only be
     * created through one (user.new Area()).
     */
    public class Area {
        /**
         * areaCode : string
         * areaName : string
         */

        private String areaCode;
        private String areaName;

        public String getAreaCode() {
            return areaCode;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaCode(String areaCode) {
            this.areaCode = areaCode;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }
    }

    /**
     * Non-static like Area, so an instance needs an enclosing User2 to be created.
     * authenticationAttachmentList is a single String, not a list.
     */
    public class AuthenticationList {
        /**
         * approvalStatus : string
         * approvalText : string
         * autId : string
         * autType : string
         * authenticationAttachmentList : string
         * createTime : 0
         * id : string
         * userId : string
         */

        private String approvalStatus;
        private String approvalText;
        private String autId;
        private String autType;
        private String authenticationAttachmentList;
        private long createTime;
        private String id;
        private String userId;

        public String getApprovalStatus() {
            return approvalStatus;
        }

        public String getApprovalText() {
            return approvalText;
        }

        public String getAutId() {
            return autId;
        }

        public String getAutType() {
            return autType;
        }

        public String getAuthenticationAttachmentList() {
            return authenticationAttachmentList;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getId() {
            return id;
        }

        public String getUserId() {
            return userId;
        }

        public void setApprovalStatus(String approvalStatus) {
            this.approvalStatus = approvalStatus;
        }

        public void setApprovalText(String approvalText) {
            this.approvalText = approvalText;
        }

        public void setAutId(String autId) {
            this.autId = autId;
        }

        public void setAutType(String autType) {
            this.autType = autType;
        }

        public void setAuthenticationAttachmentList(String authenticationAttachmentList) {
            this.authenticationAttachmentList = authenticationAttachmentList;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    /**
     * Static, so it can be created and serialized without an enclosing User2. Its natural order is
     * newest first by createTime.
     */
    public static class ArticleVoList implements Serializable, Comparable {
        /**
         * admireCount : 0
         * articleContent : string
         * articleId : string
         * articleTitle : string
         * commentCount : 0
         * createTime : 0
         * giftCount : 0
         * headUrl : string
         * indexNo : 0
         * shareCount : 0
         * userId : string
         * visitCount : 0
         */

        private int admireCount;
        private String articleContent;
        private String articleId;
        private String articleTitle;
        private int commentCount;
        /**
         * Boxed Long so compareTo can call Long.compareTo. Unlike the primitive createTime in
         * User2, it stays null when never set, and the sort cannot handle that.
         */
        private Long createTime;
        private int giftCount;
        private String headUrl;
        private int indexNo;
        private int shareCount;
        private String userId;
        private int visitCount;

        public int getAdmireCount() {
            return admireCount;
        }

        public String getArticleContent() {
            return articleContent;
        }

        public String getArticleId() {
            return articleId;
        }

        public String getArticleTitle() {
            return articleTitle;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public Long getCreateTime() {
            return createTime;
        }

        public int getGiftCount() {
            return giftCount;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public int getIndexNo() {
            return indexNo;
        }

        public int getShareCount() {
            return shareCount;
        }

        public String getUserId() {
            return userId;
        }

        public int getVisitCount() {
            return visitCount;
        }

        public void setAdmireCount(int admireCount) {
            this.admireCount = admireCount;
        }

        public void setArticleContent(String articleContent) {
            this.articleContent = articleContent;
        }

        public void setArticleId(String articleId) {
            this.articleId = articleId;
        }

        public void setArticleTitle(String articleTitle) {
            this.articleTitle = articleTitle;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public void setCreateTime(Long createTime) {
            this.createTime = createTime;
        }

        public void setGiftCount(int giftCount) {
            this.giftCount = giftCount;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public void setIndexNo(int indexNo) {
            this.indexNo = indexNo;
        }

        public void setShareCount(int shareCount) {
            this.shareCount = shareCount;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setVisitCount(int visitCount) {
            this.visitCount = visitCount;
        }

        @Override
        public int compareTo(Object o) {
            ArticleVoList vxiuVoList = (ArticleVoList) o;
            // The operands are reversed (the other item compared to this one), so sorting puts the
            // newest createTime first: 200 sorts before 100. A null createTime on either side
            // throws NullPointerException. Because Comparable is raw, comparing with anything
            // other than an ArticleVoList throws ClassCastException.
            return vxiuVoList.getCreateTime().compareTo(this.getCreateTime());
        }
    }

    /**
     * Static and Serializable like ArticleVoList; its natural order is newest first by uploadTime.
     * Besides the keys listed below, it holds musicUrl and videoUrl, which setOpusUrl derives from
     * opusUrl, plus nickName, localPath and musicBgList.
     */
    public static class OpusVoList implements Serializable, Comparable {
        /**
         * admireCount : 0
         * commentCount : 0
         * copyright : string
         * examineTime : 0
         * giftCount : 0
         * indexNo : 0
         * isTop : string
         * opusContext : string
         * opusCover : string
         * opusIcon : string
         * opusId : string
         * opusTitle : string
         * opusUrl : string
         * releaseTime : 0
         * shareCount : 0
         * topTime : 0
         * typeId : string
         * uploadTime : 0
         * userId : string
         * visitCount : 0
         */

        private String admireCount;
        /**
         * The count fields in this class (admireCount above and the other counts) are held as
         * Strings, unlike the int counts in ArticleVoList and VxiuVoList. Any arithmetic on them
         * needs parsing first.
         */
        private String commentCount;
        private String copyright;
        private Long examineTime;
        private String giftCount;
        private int indexNo;
        private String isTop;
        /**
         * Declared as Object while setOpusContext accepts only a String and getOpusContext returns
         * Object, so callers must cast. Java serialization of this object fails if the field ever
         * holds something that is not Serializable.
         */
        private Object opusContext;
        private String opusCover;
        private String opusIcon;
        private String opusId;
        private String opusTitle;
        private String opusUrl;
        private Long releaseTime;
        private String shareCount;
        /**
         * Timestamps here are boxed Long and read as null when unset, whereas VxiuVoList keeps
         * topTime as a primitive that reads 0.
         */
        private Long topTime;
        private String typeId;
        private Long uploadTime;
        private String userId;
        private String visitCount;
        private String musicUrl;
        private String videoUrl;
        private String nickName;
        private String localPath;
        private List<String> musicBgList;

        public String getAdmireCount() {
            return admireCount;
        }

        public String getCommentCount() {
            return commentCount;
        }

        public String getCopyright() {
            return copyright;
        }

        public Long getExamineTime() {
            return examineTime;
        }

        public String getGiftCount() {
            return giftCount;
        }

        public int getIndexNo() {
            return indexNo;
        }

        public String getIsTop() {
            return isTop;
        }

        public Object getOpusContext() {
            return opusContext;
        }

        public String getOpusCover() {
            return opusCover;
        }

        public String getOpusIcon() {
            return opusIcon;
        }

        public String getOpusId() {
            return opusId;
        }

        public String getOpusTitle() {
            return opusTitle;
        }

        public String getOpusUrl() {
            return opusUrl;
        }

        public Long getReleaseTime() {
            return releaseTime;
        }

        public String getShareCount() {
            return shareCount;
        }

        public Long getTopTime() {
            return topTime;
        }

        public String getTypeId() {
            return typeId;
        }

        public Long getUploadTime() {
            return uploadTime;
        }

        public String getUserId() {
            return userId;
        }

        public String getVisitCount() {
            return visitCount;
        }

        public void setAdmireCount(String admireCount) {
            this.admireCount = admireCount;
        }

        public void setCommentCount(String commentCount) {
            this.commentCount = commentCount;
        }

        public void setCopyright(String copyright) {
            this.copyright = copyright;
        }

        public void setExamineTime(Long examineTime) {
            this.examineTime = examineTime;
        }

        public void setGiftCount(String giftCount) {
            this.giftCount = giftCount;
        }

        public void setIndexNo(int indexNo) {
            this.indexNo = indexNo;
        }

        public void setIsTop(String isTop) {
            this.isTop = isTop;
        }

        public void setOpusContext(String opusContext) {
            this.opusContext = opusContext;
        }

        public void setOpusCover(String opusCover) {
            this.opusCover = opusCover;
        }

        public void setOpusIcon(String opusIcon) {
            this.opusIcon = opusIcon;
        }

        public void setOpusId(String opusId) {
            this.opusId = opusId;
        }

        public void setOpusTitle(String opusTitle) {
            this.opusTitle = opusTitle;
        }

        public void setOpusUrl(String opusUrl) {
            this.opusUrl = opusUrl;
            // The derived musicUrl and videoUrl are only ever set here, never cleared. A URL with
            // no mp3 piece leaves any earlier musicUrl in place, and an empty opusUrl leaves both
            // unchanged. Direct calls to setMusicUrl or setVideoUrl and this setter overwrite each
            // other, so whichever runs last wins.
            if (!CommonUtils.isEmpty(opusUrl)) {
                insect(opusUrl);
            }
        }

        public String getMusicUrl() {
            return musicUrl;
        }

        public void setMusicUrl(String musicUrl) {
            this.musicUrl = musicUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getLocalPath() {
            return localPath;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public void setReleaseTime(Long releaseTime) {
            this.releaseTime = releaseTime;
        }

        public void setShareCount(String shareCount) {
            this.shareCount = shareCount;
        }

        public void setTopTime(Long topTime) {
            this.topTime = topTime;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public void setUploadTime(Long uploadTime) {
            this.uploadTime = uploadTime;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setVisitCount(String visitCount) {
            this.visitCount = visitCount;
        }

        public List<String> getMusicBgList() {
            return musicBgList;
        }

        public void setMusicBgList(List<String> musicBgList) {
            this.musicBgList = musicBgList;
        }

        // The opus URL joins several media URLs with '='; sort them by extension
        private void insect(String url) {
            // Splitting on every '=' cuts a media URL that itself contains '=' into several
            // pieces, each classified on its own. String.split drops trailing empty strings but
            // keeps leading and inner ones, so "x.mp3==y.mp4" yields an empty middle piece.
            // Example: "v.mp4=s.mp3=s.lrc" gives three pieces: videoUrl "v.mp4", musicUrl "s.mp3",
            // and the lrc piece is skipped.
            String[] split = url.split("=");
            for (int i = 0; i < split.length; i++) {
                String oldUrl = split[i];
                // A '='-separated piece shorter than three characters, including an empty one,
                // is skipped. Otherwise its last three characters are taken. Example: "s.mp3"
                // gives "mp3".
                if (oldUrl.length() < 3) {
                    continue;
                }
                String str = oldUrl.substring(oldUrl.length() - 3, oldUrl.length());
                // These log every piece at info level under tag "Play" each time setOpusUrl
                // receives a non-empty value.
                Log.i("Play", "-----------url = " + oldUrl);
                Log.i("Play", "-----------str = " + str);
                // The match is case-sensitive and looks only at the last three characters. So
                // "S.MP3" and "x.flac" (read as "lac") both land in the video branch. Later pieces
                // overwrite earlier ones: with two mp3 pieces, the last one wins.
                if (str.equals("mp3")) {
                    setMusicUrl(oldUrl);
                } else if (!str.equals("lrc")) {
                    // Every piece that is neither "mp3" nor "lrc" becomes the video URL. An "lrc"
                    // piece is dropped and kept nowhere.
                    setVideoUrl(oldUrl);
                }
            }
        }

        @Override
        public int compareTo(Object o) {
            OpusVoList vxiuVoList = (OpusVoList) o;
            // Same descending order, on uploadTime; every element being sorted needs a non-null
            // uploadTime or the sort throws NullPointerException.
            return vxiuVoList.getUploadTime().compareTo(this.getUploadTime());
        }
    }

    /**
     * Unlike the other two list types it is neither Serializable nor Comparable, so sorting these
     * needs an explicit Comparator. indexNo, topTime and nickName go beyond the keys in its doc
     * block.
     */
    public static class VxiuVoList {
        /**
         * admireCount : 0
         * commentCount : 0
         * createTime : 0
         * giftCount : 0
         * headUrl : string
         * isTop : string
         * notReadCount : 0
         * releaseType : string
         * shareCount : 0
         * userId : string
         * userName : string
         * visitCount : 0
         * vxiuId : string
         * vxiuTitle : string
         * vxiuUrl : string
         */

        private int admireCount;
        private int commentCount;
        private long createTime;
        private int giftCount;
        private String headUrl;
        private int indexNo;
        private String isTop;
        private int notReadCount;
        private String releaseType;
        private int shareCount;
        /**
         * Primitive long, so an unset topTime reads as 0 here rather than null as in OpusVoList.
         */
        private long topTime;
        private String userId;
        private String userName;
        private int visitCount;
        private String vxiuId;
        private String vxiuTitle;
        private String vxiuUrl;
        private String nickName;

        public int getAdmireCount() {
            return admireCount;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getGiftCount() {
            return giftCount;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public int getIndexNo() {
            return indexNo;
        }

        public String getIsTop() {
            return isTop;
        }

        public String getNickName() {
            return nickName;
        }

        public int getNotReadCount() {
            return notReadCount;
        }

        public String getReleaseType() {
            return releaseType;
        }

        public int getShareCount() {
            return shareCount;
        }

        public long getTopTime() {
            return topTime;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public int getVisitCount() {
            return visitCount;
        }

        public String getVxiuId() {
            return vxiuId;
        }

        public String getVxiuTitle() {
            return vxiuTitle;
        }

        public String getVxiuUrl() {
            return vxiuUrl;
        }

        public void setAdmireCount(int admireCount) {
            this.admireCount = admireCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setGiftCount(int giftCount) {
            this.giftCount = giftCount;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public void setIndexNo(int indexNo) {
            this.indexNo = indexNo;
        }

        public void setIsTop(String isTop) {
            this.isTop = isTop;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setNotReadCount(int notReadCount) {
            this.notReadCount = notReadCount;
        }

        public void setReleaseType(String releaseType) {
            this.releaseType = releaseType;
        }

        public void setShareCount(int shareCount) {
            this.shareCount = shareCount;
        }

        public void setTopTime(long topTime) {
            this.topTime = topTime;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setVisitCount(int visitCount) {
            this.visitCount = visitCount;
        }

        public void setVxiuId(String vxiuId) {
            this.vxiuId = vxiuId;
        }

        public void setVxiuTitle(String vxiuTitle) {
            this.vxiuTitle = vxiuTitle;
        }

        public void setVxiuUrl(String vxiuUrl) {
            this.vxiuUrl = vxiuUrl;
        }
    }
}
