/*
 * Holds a large set of values as plain get/set state: whole-number counts, text flags and
 * balances, a countdown, and lists of several nested record types, some of whose lists share an
 * element type. No method computes, checks or converts anything. Every getter returns the field as
 * stored and every setter overwrites it, so the class keeps no invariants and callers must do any
 * validation. Nested static classes can be created alone, while Player and the two classes inside
 * it need an enclosing instance.
 */
package com.dornelin.spacetime.bean;

import java.util.List;

/**
 * No initialiser or constructor sets any field, so each one starts at the Java default: 0 for
 * numbers, false for booleans and null for references. It stays there until its setter runs. An
 * int read as 0 may therefore mean either set to 0 or never set.
 */
public class InstantAward {

    /**
     * ABall, BBall and CBall are primitive ints, so they can never hold null and a value that was
     * never set reads as 0. Unlike most fields here they are numbers rather than text, so they can
     * be used in arithmetic without parsing.
     */
    private int ABall;
    /**
     * A single nested record, not a list. It stays null until setGuessForecast is called, so code
     * reading its fields must check for null first.
     */
    private GuessForecastBean guessForecast;
    /**
     * Held as a String rather than a boolean, so any text or null can be stored. Code that treats
     * it as a yes/no flag has to compare the text itself, and that comparison must not be called
     * on a null value.
     */
    private String isTwentyToTen;
    /**
     * The only boolean at this level, defaulting to false. Its getter is named isIsDisplay, so
     * under the JavaBeans is-prefix rule the property is isDisplay, which matches setIsDisplay.
     */
    private boolean isDisplay;
    private String nextCanGuess;
    private int CBall;
    /**
     * The field is capitalised while its accessors are getPoint and setPoint, so the
     * accessor-derived property name is point but the field name is Point. Code that maps by field
     * name and code that maps by accessor name use different keys for the same value.
     */
    private String Point;
    /**
     * Balances at this level are Strings, while EverydayRecordsBean keeps todayBalance and
     * totalBalance as doubles. Moving a value between the two needs parsing one way and formatting
     * the other, and Double.parseDouble throws NumberFormatException on non-numeric text or null.
     */
    private String todayBalance;
    /**
     * An all-capitals field. Because its first two letters are upper case, the JavaBeans rule
     * keeps RULES unchanged as the property name for getRULES and setRULES, rather than
     * lower-casing the first letter.
     */
    private String RULES;
    /**
     * A plain int that this class never decrements or checks, so negative values and values past
     * any limit are stored as given. Arithmetic on it wraps on overflow: 2147483647 + 1 gives
     * -2147483648.
     */
    private int countDown;
    private String backgroundMusic;
    private String nextMatchInfo;
    /**
     * Another text flag. Like isTwentyToTen and canGuessNow, it can hold null or any text, and
     * this class attaches no meaning to its values.
     */
    private String isMatch;
    /**
     * nowLotteryConditions and nextLotteryConditions are separate Strings with no link between
     * them, so setting one never changes the other.
     */
    private String nowLotteryConditions;
    private int BBall;
    /**
     * Kept as text even though the name suggests a number, so arithmetic on it needs parsing
     * first.
     */
    private String immediateNum;
    private String totalBalance;
    /**
     * A String, not a boolean or an amount. Comparisons are text comparisons unless the caller
     * converts the value.
     */
    private String canWithdraw;
    private String nowMatchInfo;
    private String nextLotteryConditions;
    private String canGuessNow;
    /**
     * Kept as text rather than a date type, so no format is enforced and no ordering against other
     * times can be done without parsing. Its accessors sit just below this field list rather than
     * with the others.
     */
    private String drawAwardTime;
    /**
     * Shares its element type with immediateTotalForTenMatch, so a record built for one list can
     * be placed in the other. The two lists stay independent references unless a caller sets the
     * same list object on both.
     */
    private List<ImmediateTotalForTenMatchBean> topTenGuessDetail;
    /**
     * nowImmediateRecord and nextImmediateRecord have the same element type,
     * NowImmediateRecordBean. A caller moving records from the next list to the now list needs no
     * conversion.
     */
    private List<NowImmediateRecordBean> nowImmediateRecord;
    private List<NowImmediateRecordBean> nextImmediateRecord;
    /**
     * A capitalised field name, which the JavaBeans rule leaves as ThreeDayImmediateWinners
     * because its first two letters are upper case.
     */
    private List<ThreeDayImmediateWinnersBean> ThreeDayImmediateWinners;

    /**
     * Its elements are BackMatchInfoBean, whose member list uses its own nested class,
     * TeamMemberCommonVosBeanX. That class is a different type from the one inside
     * YesterdayMatchInfoBean, even though both have the same field names.
     */
    private List<BackMatchInfoBean> backMatchInfo;
    /**
     * memberVos and nextMemberVos share MemberVosBean as their element type, so the same member
     * record type serves both lists.
     */
    private List<MemberVosBean> memberVos;
    private List<MemberVosBean> nextMemberVos;

    /**
     * Both yesterday lists hold YesterdayMatchInfoBean, so they can be read with one piece of
     * code.
     */
    private List<YesterdayMatchInfoBean> yesterdayNextMatchInfo;
    private List<YesterdayMatchInfoBean> yesterdayMatchInfo;
    /**
     * Same element type as topTenGuessDetail. It is set through its own setter and shares no
     * storage with that list.
     */
    private List<ImmediateTotalForTenMatchBean> immediateTotalForTenMatch;


    /**
     * Returns the last value set, or null if the setter was never called.
     */
    public String getDrawAwardTime() {
        return drawAwardTime;
    }

    public void setDrawAwardTime(String drawAwardTime) {
        this.drawAwardTime = drawAwardTime;
    }

    /**
     * Declared among the methods rather than with the other fields. Because no field has an
     * initialiser that depends on another, where it sits changes nothing at run time.
     */
    private String backMatchInfoTime;


    /**
     * Declared explicitly and does nothing. If a constructor with parameters is added later, the
     * no-argument way to create the object still exists, which it would not if this were left
     * implicit.
     */
    public InstantAward() {
    }

    /**
     * Returns the String as stored. Nothing here relates it to drawAwardTime or checks its format.
     */
    public String getBackMatchInfoTime() {
        return backMatchInfoTime;
    }

    public void setBackMatchInfoTime(String backMatchInfoTime) {
        this.backMatchInfoTime = backMatchInfoTime;
    }

    /**
     * Returns the stored list itself, not a copy. Adding or removing elements through the returned
     * list changes what every later call to this getter sees.
     */
    public List<YesterdayMatchInfoBean> getYesterdayNextMatchInfo() {
        return yesterdayNextMatchInfo;
    }

    /**
     * Stores the caller's reference as is. Later changes the caller makes to that list show
     * through this object, and passing null makes the getter return null again.
     */
    public void setYesterdayNextMatchInfo(List<YesterdayMatchInfoBean> yesterdayNextMatchInfo) {
        this.yesterdayNextMatchInfo = yesterdayNextMatchInfo;
    }

    public List<YesterdayMatchInfoBean> getYesterdayMatchInfo() {
        return yesterdayMatchInfo;
    }

    public void setYesterdayMatchInfo(List<YesterdayMatchInfoBean> yesterdayMatchInfo) {
        this.yesterdayMatchInfo = yesterdayMatchInfo;
    }

    /**
     * Returns null until setImmediateTotalForTenMatch has run, so iterating the result needs a
     * null check.
     */
    public List<ImmediateTotalForTenMatchBean> getImmediateTotalForTenMatch() {
        return immediateTotalForTenMatch;
    }

    public void setImmediateTotalForTenMatch(List<ImmediateTotalForTenMatchBean> immediateTotalForTenMatch) {
        this.immediateTotalForTenMatch = immediateTotalForTenMatch;
    }

    /**
     * Returns the stored list of NowImmediateRecordBean, which is null if never set.
     */
    public List<NowImmediateRecordBean> getNowImmediateRecord() {
        return nowImmediateRecord;
    }

    public void setNowImmediateRecord(List<NowImmediateRecordBean> nowImmediateRecord) {
        this.nowImmediateRecord = nowImmediateRecord;
    }

    public List<NowImmediateRecordBean> getNextImmediateRecord() {
        return nextImmediateRecord;
    }

    public void setNextImmediateRecord(List<NowImmediateRecordBean> nextImmediateRecord) {
        this.nextImmediateRecord = nextImmediateRecord;
    }

    /**
     * The getter name ThreeDayImmediateWinners already starts with two capitals after get, so the
     * property name keeps the capital T.
     */
    public List<ThreeDayImmediateWinnersBean> getThreeDayImmediateWinners() {
        return ThreeDayImmediateWinners;
    }

    /**
     * Assigns without this because the parameter threeDayImmediateWinners differs from the field
     * only in its first letter's case, and Java names are case-sensitive.
     */
    public void setThreeDayImmediateWinners(List<ThreeDayImmediateWinnersBean> threeDayImmediateWinners) {
        ThreeDayImmediateWinners = threeDayImmediateWinners;
    }

    /**
     * Returns the same kind of list as getImmediateTotalForTenMatch, but from a separate field.
     */
    public List<ImmediateTotalForTenMatchBean> getTopTenGuessDetail() {
        return topTenGuessDetail;
    }

    public void setTopTenGuessDetail(List<ImmediateTotalForTenMatchBean> topTenGuessDetail) {
        this.topTenGuessDetail = topTenGuessDetail;
    }

    /**
     * Returns the stored reference. Elements changed through it are changed for every holder of
     * the same list.
     */
    public List<BackMatchInfoBean> getBackMatchInfo() {
        return backMatchInfo;
    }

    public void setBackMatchInfo(List<BackMatchInfoBean> backMatchInfo) {
        this.backMatchInfo = backMatchInfo;
    }

    /**
     * Because the name after get starts with two capitals, the property name derived from getABall
     * stays ABall rather than becoming aBall.
     */
    public int getABall() {
        return ABall;
    }

    /**
     * Accepts any int, including negatives. No range is enforced.
     */
    public void setABall(int ABall) {
        this.ABall = ABall;
    }

    public GuessForecastBean getGuessForecast() {
        return guessForecast;
    }

    /**
     * The parameter GuessForecast differs from the field guessForecast only in case, so the
     * assignment targets the field either way. Passing null clears the nested record.
     */
    public void setGuessForecast(GuessForecastBean GuessForecast) {
        this.guessForecast = GuessForecast;
    }


    /**
     * Returns the raw text, which may be null.
     */
    public String getIsTwentyToTen() {
        return isTwentyToTen;
    }

    public void setIsTwentyToTen(String isTwentyToTen) {
        this.isTwentyToTen = isTwentyToTen;
    }

    /**
     * Uses the is prefix that the JavaBeans rule allows only for boolean getters, so the property
     * name becomes isDisplay.
     */
    public boolean isIsDisplay() {
        return isDisplay;
    }

    /**
     * Overwrites the flag. There is no other state derived from it that would need updating.
     */
    public void setIsDisplay(boolean isDisplay) {
        this.isDisplay = isDisplay;
    }

    public String getNextCanGuess() {
        return nextCanGuess;
    }

    public void setNextCanGuess(String nextCanGuess) {
        this.nextCanGuess = nextCanGuess;
    }

    /**
     * Returns 0 if setCBall was never called, because primitive fields default to 0.
     */
    public int getCBall() {
        return CBall;
    }

    public void setCBall(int CBall) {
        this.CBall = CBall;
    }

    /**
     * Returns the capitalised Point field under the lower-case property name point.
     */
    public String getPoint() {
        return Point;
    }

    /**
     * The parameter shares the field's capitalised name, so this. is required here to reach the
     * field instead of the parameter.
     */
    public void setPoint(String Point) {
        this.Point = Point;
    }

    public String getTodayBalance() {
        return todayBalance;
    }

    public void setTodayBalance(String todayBalance) {
        this.todayBalance = todayBalance;
    }

    /**
     * Returns the text unchanged. Nothing parses or validates it.
     */
    public String getRULES() {
        return RULES;
    }

    /**
     * As in setPoint, the parameter name matches the field exactly, so this.RULES is what writes
     * the field.
     */
    public void setRULES(String RULES) {
        this.RULES = RULES;
    }

    /**
     * Returns the value as last set. Nothing here changes it over time, so any counting down must
     * be done by callers calling the setter.
     */
    public int getCountDown() {
        return countDown;
    }

    /**
     * Stores the value with no checks, so zero and negative values are both accepted.
     */
    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public String getBackgroundMusic() {
        return backgroundMusic;
    }

    public void setBackgroundMusic(String backgroundMusic) {
        this.backgroundMusic = backgroundMusic;
    }

    public String getNextMatchInfo() {
        return nextMatchInfo;
    }

    public void setNextMatchInfo(String nextMatchInfo) {
        this.nextMatchInfo = nextMatchInfo;
    }


    /**
     * Returns text, not a boolean, despite the is prefix in the name.
     */
    public String getIsMatch() {
        return isMatch;
    }

    public void setIsMatch(String isMatch) {
        this.isMatch = isMatch;
    }

    /**
     * Shares element type with getNextMemberVos. The two lists are separate fields.
     */
    public List<MemberVosBean> getMemberVos() {
        return memberVos;
    }

    public void setMemberVos(List<MemberVosBean> memberVos) {
        this.memberVos = memberVos;
    }

    /**
     * Returns the stored text for the current lottery conditions field, or null.
     */
    public String getNowLotteryConditions() {
        return nowLotteryConditions;
    }

    public void setNowLotteryConditions(String nowLotteryConditions) {
        this.nowLotteryConditions = nowLotteryConditions;
    }

    public int getBBall() {
        return BBall;
    }

    public void setBBall(int BBall) {
        this.BBall = BBall;
    }

    /**
     * Returns the raw String. Callers wanting a number must parse it and handle failure.
     */
    public String getImmediateNum() {
        return immediateNum;
    }

    public void setImmediateNum(String immediateNum) {
        this.immediateNum = immediateNum;
    }

    public String getTotalBalance() {
        return totalBalance;
    }

    public void setTotalBalance(String totalBalance) {
        this.totalBalance = totalBalance;
    }

    /**
     * Returns text. A caller testing it as a flag must agree on the text values with whoever set
     * it.
     */
    public String getCanWithdraw() {
        return canWithdraw;
    }

    public void setCanWithdraw(String canWithdraw) {
        this.canWithdraw = canWithdraw;
    }

    public String getNowMatchInfo() {
        return nowMatchInfo;
    }

    public void setNowMatchInfo(String nowMatchInfo) {
        this.nowMatchInfo = nowMatchInfo;
    }

    public String getNextLotteryConditions() {
        return nextLotteryConditions;
    }

    public void setNextLotteryConditions(String nextLotteryConditions) {
        this.nextLotteryConditions = nextLotteryConditions;
    }

    /**
     * Returns the list held in nextMemberVos, which is independent of memberVos unless the same
     * list was set on both.
     */
    public List<MemberVosBean> getNextMemberVos() {
        return nextMemberVos;
    }

    public void setNextMemberVos(List<MemberVosBean> nextMemberVos) {
        this.nextMemberVos = nextMemberVos;
    }

    /**
     * Returns the stored String, or null before setCanGuessNow has run.
     */
    public String getCanGuessNow() {
        return canGuessNow;
    }

    public void setCanGuessNow(String canGuessNow) {
        this.canGuessNow = canGuessNow;
    }


    /**
     * Static nested, so it is created with new InstantAward.GuessForecastBean() and holds no
     * reference to an InstantAward instance.
     */
    public static class GuessForecastBean {

        private String forecastContent;
        /**
         * Two identifiers sit side by side: a numeric id and a textual forecastId. The class does
         * not tie them together or keep them consistent.
         */
        private int id;
        /**
         * A primitive long, so an unset time reads as 0. This class fixes no unit or epoch for the
         * value.
         */
        private long createTime;
        /**
         * Typed Object, so it accepts a value of any type. Readers need an instanceof check before
         * casting, since a wrong cast throws ClassCastException.
         */
        private Object remark;
        private String forecastId;
        private String status;
        private String userId;

        public String getForecastContent() {
            return forecastContent;
        }

        public void setForecastContent(String forecastContent) {
            this.forecastContent = forecastContent;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public Object getRemark() {
            return remark;
        }

        public void setRemark(Object remark) {
            this.remark = remark;
        }

        public String getForecastId() {
            return forecastId;
        }

        public void setForecastId(String forecastId) {
            this.forecastId = forecastId;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    /**
     * Not static, so each Player is bound to an InstantAward object and must be created as
     * award.new Player(). Each Player also keeps a hidden reference to that outer object, so the
     * outer object stays reachable as long as the Player does.
     */
    public class Player {

        /**
         * A single nested record holding one user's details. It is null until setUserInfo is
         * called.
         */
        private UserInfoBean userInfo;
        /**
         * A list of per-record entries for the same Player. Its getter returns the stored list,
         * not a copy.
         */
        private List<EverydayRecordsBean> everydayRecords;

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfoBean userInfo) {
            this.userInfo = userInfo;
        }

        /**
         * Returns the stored list reference. Changes made through it affect this Player.
         */
        public List<EverydayRecordsBean> getEverydayRecords() {
            return everydayRecords;
        }

        public void setEverydayRecords(List<EverydayRecordsBean> everydayRecords) {
            this.everydayRecords = everydayRecords;
        }

        /**
         * An inner class of the inner class Player, so creating one needs a Player first, as
         * player.new UserInfoBean(). Each instance keeps its Player, and through it the
         * InstantAward, reachable.
         */
        public class UserInfoBean {
            /**
             * Mixes primitive fields (long, int, double), which default to 0 and can never be
             * null, with Object fields, which can be null or hold any type.
             */
            private long createTime;
            private long birthday;
            private int fansCount;
            private int id;
            private int isActive;
            private int marriage;
            /**
             * A double, unlike the int counters beside it, so it can hold fractional values.
             */
            private double maxexp;
            private int newBuzz;
            /**
             * rechargeBalance is an int while withdrawBalance is a double. Adding them promotes
             * the result to double, and int sums on rechargeBalance alone wrap past 2147483647.
             */
            private int rechargeBalance;
            private int rechargeVer;
            private int role;
            private int sex;
            /**
             * rechargeVer and withdrawVer are plain ints with no logic here. Nothing increments or
             * compares them inside this class.
             */
            private int withdrawVer;
            /**
             * Typed Object while most numeric fields in this class are primitives, so age can be
             * null or any type and needs a check before use.
             */
            private Object age;
            private String aloneSign;
            private String backgroundUrl;
            private String city;
            private Object educationalBackground;
            private String headUrl;
            private Object height;
            private Object homePage;
            private Object homePlace;
            private String isAdd;
            private String isPerfect;
            private String isPush;
            /**
             * latitude and longitude are primitive doubles. A position that was never set reads as
             * 0.0, 0.0, which cannot be told apart from a position set to those values.
             */
            private double latitude;
            private Object livingPlace;
            private double longitude;
            private Object microblog;
            private Object mobileCode;
            private Object muidOrMac;
            private String nickName;
            private String onlineStatus;
            private String onlineTime;
            private String password;
            private Object profession;
            private Object profile;
            private Object qq;
            private String qrCode;
            private Object registerIp;
            /**
             * status is a String here, as in GuessForecastBean and MemberVosBean, but an Object in
             * BackMatchInfoBean and YesterdayMatchInfoBean.
             */
            private String status;
            private String telephone;
            private String userCover;
            private String userId;
            private String userName;
            private String userTitle;
            private String userTitleName;
            private Object wechat;
            /**
             * A double balance, so it carries binary floating-point rounding: 0.1 + 0.2 yields
             * 0.30000000000000004, and exact equality checks on computed sums can fail.
             */
            private double withdrawBalance;

            /**
             * Returns Object, so a caller expecting a number must check the runtime type before
             * casting.
             */
            public Object getAge() {
                return age;
            }

            public void setAge(Object age) {
                this.age = age;
            }

            public String getAloneSign() {
                return aloneSign;
            }

            public void setAloneSign(String aloneSign) {
                this.aloneSign = aloneSign;
            }

            public String getBackgroundUrl() {
                return backgroundUrl;
            }

            public void setBackgroundUrl(String backgroundUrl) {
                this.backgroundUrl = backgroundUrl;
            }

            /**
             * Returns a long. An unset birthday reads as 0, not null.
             */
            public long getBirthday() {
                return birthday;
            }

            public void setBirthday(long birthday) {
                this.birthday = birthday;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public Object getEducationalBackground() {
                return educationalBackground;
            }

            public void setEducationalBackground(Object educationalBackground) {
                this.educationalBackground = educationalBackground;
            }

            /**
             * Returns 0 both for a count that is truly zero and for one that was never set.
             */
            public int getFansCount() {
                return fansCount;
            }

            public void setFansCount(int fansCount) {
                this.fansCount = fansCount;
            }

            public String getHeadUrl() {
                return headUrl;
            }

            public void setHeadUrl(String headUrl) {
                this.headUrl = headUrl;
            }

            public Object getHeight() {
                return height;
            }

            public void setHeight(Object height) {
                this.height = height;
            }

            public Object getHomePage() {
                return homePage;
            }

            public void setHomePage(Object homePage) {
                this.homePage = homePage;
            }

            public Object getHomePlace() {
                return homePlace;
            }

            public void setHomePlace(Object homePlace) {
                this.homePlace = homePlace;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getIsActive() {
                return isActive;
            }

            public void setIsActive(int isActive) {
                this.isActive = isActive;
            }

            public String getIsAdd() {
                return isAdd;
            }

            public void setIsAdd(String isAdd) {
                this.isAdd = isAdd;
            }

            public String getIsPerfect() {
                return isPerfect;
            }

            public void setIsPerfect(String isPerfect) {
                this.isPerfect = isPerfect;
            }

            public String getIsPush() {
                return isPush;
            }

            public void setIsPush(String isPush) {
                this.isPush = isPush;
            }

            /**
             * Returns 0.0 when unset, because double fields default to 0.0.
             */
            public double getLatitude() {
                return latitude;
            }

            public void setLatitude(double latitude) {
                this.latitude = latitude;
            }

            public Object getLivingPlace() {
                return livingPlace;
            }

            public void setLivingPlace(Object livingPlace) {
                this.livingPlace = livingPlace;
            }

            public double getLongitude() {
                return longitude;
            }

            public void setLongitude(double longitude) {
                this.longitude = longitude;
            }

            public int getMarriage() {
                return marriage;
            }

            public void setMarriage(int marriage) {
                this.marriage = marriage;
            }

            public double getMaxexp() {
                return maxexp;
            }

            public void setMaxexp(double maxexp) {
                this.maxexp = maxexp;
            }

            public Object getMicroblog() {
                return microblog;
            }

            public void setMicroblog(Object microblog) {
                this.microblog = microblog;
            }

            public Object getMobileCode() {
                return mobileCode;
            }

            public void setMobileCode(Object mobileCode) {
                this.mobileCode = mobileCode;
            }

            public Object getMuidOrMac() {
                return muidOrMac;
            }

            public void setMuidOrMac(Object muidOrMac) {
                this.muidOrMac = muidOrMac;
            }

            public int getNewBuzz() {
                return newBuzz;
            }

            public void setNewBuzz(int newBuzz) {
                this.newBuzz = newBuzz;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getOnlineStatus() {
                return onlineStatus;
            }

            public void setOnlineStatus(String onlineStatus) {
                this.onlineStatus = onlineStatus;
            }

            public String getOnlineTime() {
                return onlineTime;
            }

            public void setOnlineTime(String onlineTime) {
                this.onlineTime = onlineTime;
            }

            public String getPassword() {
                return password;
            }

            public void setPassword(String password) {
                this.password = password;
            }

            public Object getProfession() {
                return profession;
            }

            public void setProfession(Object profession) {
                this.profession = profession;
            }

            public Object getProfile() {
                return profile;
            }

            public void setProfile(Object profile) {
                this.profile = profile;
            }

            public Object getQq() {
                return qq;
            }

            public void setQq(Object qq) {
                this.qq = qq;
            }

            public String getQrCode() {
                return qrCode;
            }

            public void setQrCode(String qrCode) {
                this.qrCode = qrCode;
            }

            /**
             * Returns an int. There is no fractional part, unlike getWithdrawBalance.
             */
            public int getRechargeBalance() {
                return rechargeBalance;
            }

            public void setRechargeBalance(int rechargeBalance) {
                this.rechargeBalance = rechargeBalance;
            }

            public int getRechargeVer() {
                return rechargeVer;
            }

            public void setRechargeVer(int rechargeVer) {
                this.rechargeVer = rechargeVer;
            }

            public Object getRegisterIp() {
                return registerIp;
            }

            public void setRegisterIp(Object registerIp) {
                this.registerIp = registerIp;
            }

            public int getRole() {
                return role;
            }

            public void setRole(int role) {
                this.role = role;
            }

            public int getSex() {
                return sex;
            }

            public void setSex(int sex) {
                this.sex = sex;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getTelephone() {
                return telephone;
            }

            public void setTelephone(String telephone) {
                this.telephone = telephone;
            }

            public String getUserCover() {
                return userCover;
            }

            public void setUserCover(String userCover) {
                this.userCover = userCover;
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

            public String getUserTitle() {
                return userTitle;
            }

            public void setUserTitle(String userTitle) {
                this.userTitle = userTitle;
            }

            public String getUserTitleName() {
                return userTitleName;
            }

            public void setUserTitleName(String userTitleName) {
                this.userTitleName = userTitleName;
            }

            public Object getWechat() {
                return wechat;
            }

            public void setWechat(Object wechat) {
                this.wechat = wechat;
            }

            /**
             * Returns the double exactly as stored. No rounding to a fixed number of decimals
             * happens here.
             */
            public double getWithdrawBalance() {
                return withdrawBalance;
            }

            public void setWithdrawBalance(double withdrawBalance) {
                this.withdrawBalance = withdrawBalance;
            }

            public int getWithdrawVer() {
                return withdrawVer;
            }

            public void setWithdrawVer(int withdrawVer) {
                this.withdrawVer = withdrawVer;
            }
        }

        /**
         * Also an inner class of Player, created via player.new EverydayRecordsBean(). Many of
         * these can sit in one Player's everydayRecords list.
         */
        public class EverydayRecordsBean {
            private long createTime;
            /**
             * The rate fields are ints, so fractional values cannot be stored. A value like 12.5
             * has to be rounded or truncated by whoever sets it.
             */
            private int admireVountRate;
            private int apprenticeNum;
            private int commonAdmireCount;
            private int commonIndexNo;
            private int friendNum;
            private int id;
            private int indexNoRate;
            /**
             * Text here, but matchInfo is typed Object in the three TeamMemberCommonVos classes,
             * so values copied between them need a conversion.
             */
            private String matchInfo;
            private String recordId;
            private String status;
            /**
             * These balances are doubles, while InstantAward keeps its todayBalance and
             * totalBalance as Strings under the same names. Moving values between the two needs
             * conversion.
             */
            private double todayBalance;
            private double totalBalance;
            private String userId;
            private String vxiuUrl;
            /**
             * Object-typed, as in GuessForecastBean, so it can hold any type or null.
             */
            private Object remark;

            /**
             * Returns an int rate. A value that was never set reads as 0.
             */
            public int getAdmireVountRate() {
                return admireVountRate;
            }

            public void setAdmireVountRate(int admireVountRate) {
                this.admireVountRate = admireVountRate;
            }

            public int getApprenticeNum() {
                return apprenticeNum;
            }

            public void setApprenticeNum(int apprenticeNum) {
                this.apprenticeNum = apprenticeNum;
            }

            public int getCommonAdmireCount() {
                return commonAdmireCount;
            }

            public void setCommonAdmireCount(int commonAdmireCount) {
                this.commonAdmireCount = commonAdmireCount;
            }

            public int getCommonIndexNo() {
                return commonIndexNo;
            }

            public void setCommonIndexNo(int commonIndexNo) {
                this.commonIndexNo = commonIndexNo;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public int getFriendNum() {
                return friendNum;
            }

            public void setFriendNum(int friendNum) {
                this.friendNum = friendNum;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getIndexNoRate() {
                return indexNoRate;
            }

            public void setIndexNoRate(int indexNoRate) {
                this.indexNoRate = indexNoRate;
            }

            public String getMatchInfo() {
                return matchInfo;
            }

            public void setMatchInfo(String matchInfo) {
                this.matchInfo = matchInfo;
            }

            public String getRecordId() {
                return recordId;
            }

            public void setRecordId(String recordId) {
                this.recordId = recordId;
            }

            public Object getRemark() {
                return remark;
            }

            public void setRemark(Object remark) {
                this.remark = remark;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            /**
             * Returns the double balance. Sums across several records accumulate floating-point
             * rounding.
             */
            public double getTodayBalance() {
                return todayBalance;
            }

            public void setTodayBalance(double todayBalance) {
                this.todayBalance = todayBalance;
            }

            public double getTotalBalance() {
                return totalBalance;
            }

            public void setTotalBalance(double totalBalance) {
                this.totalBalance = totalBalance;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getVxiuUrl() {
                return vxiuUrl;
            }

            public void setVxiuUrl(String vxiuUrl) {
                this.vxiuUrl = vxiuUrl;
            }
        }
    }


    /**
     * Static nested, so it is created without an outer instance. Both topTenGuessDetail and
     * immediateTotalForTenMatch hold elements of this type.
     */
    public static class ImmediateTotalForTenMatchBean {

        private String nickName;
        /**
         * A double, so amounts carry floating-point rounding, and summing many bonuses can drift
         * slightly from the exact decimal total.
         */
        private double bonus;
        private long createTime;
        private String totalId;
        private String remark;
        private String userId;
        /**
         * An int position value. This class never sorts anything, so list order is whatever order
         * the caller built the list in, whatever sortNum says.
         */
        private int sortNum;
        private String matchInfo;

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public double getBonus() {
            return bonus;
        }

        public void setBonus(double bonus) {
            this.bonus = bonus;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getTotalId() {
            return totalId;
        }

        public void setTotalId(String totalId) {
            this.totalId = totalId;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        /**
         * Returns the stored int. Duplicate or missing positions are not detected.
         */
        public int getSortNum() {
            return sortNum;
        }

        public void setSortNum(int sortNum) {
            this.sortNum = sortNum;
        }

        public String getMatchInfo() {
            return matchInfo;
        }

        public void setMatchInfo(String matchInfo) {
            this.matchInfo = matchInfo;
        }
    }

    /**
     * Has the same field names as UserInfoBean, but almost all are typed Object. Only headUrl,
     * nickName, status, userId and userName are String, so copying values into UserInfoBean's int,
     * long or double fields needs casts or parsing.
     */
    public static class NowImmediateRecordBean {

        private Object age;
        private Object aloneSign;
        private Object backgroundUrl;
        private Object birthday;
        private Object city;
        /**
         * Object here, whereas UserInfoBean uses a long for createTime, so code reading this must
         * check the runtime type.
         */
        private Object createTime;
        private Object educationalBackground;
        private Object fansCount;
        /**
         * One of the few String fields in this class, so it can be used as text without a cast.
         */
        private String headUrl;
        private Object height;
        private Object homePage;
        private Object homePlace;
        /**
         * An Object id, compared with the int id in UserInfoBean and GuessForecastBean. Equality
         * checks between them need conversion first.
         */
        private Object id;
        private Object isActive;
        private Object isAdd;
        private Object isPerfect;
        private Object isPush;
        private Object latitude;
        private Object livingPlace;
        private Object longitude;
        private Object marriage;
        private Object maxexp;
        private Object microblog;
        private Object mobileCode;
        private Object muidOrMac;
        private Object newBuzz;
        /**
         * nickName and userName are Strings here, so display code can read them without casting.
         */
        private String nickName;
        private Object onlineStatus;
        private Object onlineTime;
        private Object password;
        private Object profession;
        private Object profile;
        private Object qq;
        private Object qrCode;
        private Object rechargeBalance;
        private Object rechargeVer;
        private Object registerIp;
        private Object role;
        private Object sex;
        private String status;
        private Object telephone;
        private Object userCover;
        private String userId;
        private String userName;
        private Object userTitle;
        private Object userTitleName;
        private Object wechat;
        private Object withdrawBalance;
        private Object withdrawVer;

        /**
         * Returns Object. Callers must test its type before treating it as a number or text.
         */
        public Object getAge() {
            return age;
        }

        public void setAge(Object age) {
            this.age = age;
        }

        public Object getAloneSign() {
            return aloneSign;
        }

        public void setAloneSign(Object aloneSign) {
            this.aloneSign = aloneSign;
        }

        public Object getBackgroundUrl() {
            return backgroundUrl;
        }

        public void setBackgroundUrl(Object backgroundUrl) {
            this.backgroundUrl = backgroundUrl;
        }

        public Object getBirthday() {
            return birthday;
        }

        public void setBirthday(Object birthday) {
            this.birthday = birthday;
        }

        public Object getCity() {
            return city;
        }

        public void setCity(Object city) {
            this.city = city;
        }

        /**
         * Returns whatever type was set, possibly null.
         */
        public Object getCreateTime() {
            return createTime;
        }

        public void setCreateTime(Object createTime) {
            this.createTime = createTime;
        }

        public Object getEducationalBackground() {
            return educationalBackground;
        }

        public void setEducationalBackground(Object educationalBackground) {
            this.educationalBackground = educationalBackground;
        }

        public Object getFansCount() {
            return fansCount;
        }

        public void setFansCount(Object fansCount) {
            this.fansCount = fansCount;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public Object getHeight() {
            return height;
        }

        public void setHeight(Object height) {
            this.height = height;
        }

        public Object getHomePage() {
            return homePage;
        }

        public void setHomePage(Object homePage) {
            this.homePage = homePage;
        }

        public Object getHomePlace() {
            return homePlace;
        }

        public void setHomePlace(Object homePlace) {
            this.homePlace = homePlace;
        }

        /**
         * Returns Object. Comparing it with an int id needs unboxing or parsing first.
         */
        public Object getId() {
            return id;
        }

        public void setId(Object id) {
            this.id = id;
        }

        public Object getIsActive() {
            return isActive;
        }

        public void setIsActive(Object isActive) {
            this.isActive = isActive;
        }

        public Object getIsAdd() {
            return isAdd;
        }

        public void setIsAdd(Object isAdd) {
            this.isAdd = isAdd;
        }

        public Object getIsPerfect() {
            return isPerfect;
        }

        public void setIsPerfect(Object isPerfect) {
            this.isPerfect = isPerfect;
        }

        public Object getIsPush() {
            return isPush;
        }

        public void setIsPush(Object isPush) {
            this.isPush = isPush;
        }

        public Object getLatitude() {
            return latitude;
        }

        public void setLatitude(Object latitude) {
            this.latitude = latitude;
        }

        public Object getLivingPlace() {
            return livingPlace;
        }

        public void setLivingPlace(Object livingPlace) {
            this.livingPlace = livingPlace;
        }

        public Object getLongitude() {
            return longitude;
        }

        public void setLongitude(Object longitude) {
            this.longitude = longitude;
        }

        public Object getMarriage() {
            return marriage;
        }

        public void setMarriage(Object marriage) {
            this.marriage = marriage;
        }

        public Object getMaxexp() {
            return maxexp;
        }

        public void setMaxexp(Object maxexp) {
            this.maxexp = maxexp;
        }

        public Object getMicroblog() {
            return microblog;
        }

        public void setMicroblog(Object microblog) {
            this.microblog = microblog;
        }

        public Object getMobileCode() {
            return mobileCode;
        }

        public void setMobileCode(Object mobileCode) {
            this.mobileCode = mobileCode;
        }

        public Object getMuidOrMac() {
            return muidOrMac;
        }

        public void setMuidOrMac(Object muidOrMac) {
            this.muidOrMac = muidOrMac;
        }

        public Object getNewBuzz() {
            return newBuzz;
        }

        public void setNewBuzz(Object newBuzz) {
            this.newBuzz = newBuzz;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public Object getOnlineStatus() {
            return onlineStatus;
        }

        public void setOnlineStatus(Object onlineStatus) {
            this.onlineStatus = onlineStatus;
        }

        public Object getOnlineTime() {
            return onlineTime;
        }

        public void setOnlineTime(Object onlineTime) {
            this.onlineTime = onlineTime;
        }

        public Object getPassword() {
            return password;
        }

        public void setPassword(Object password) {
            this.password = password;
        }

        public Object getProfession() {
            return profession;
        }

        public void setProfession(Object profession) {
            this.profession = profession;
        }

        public Object getProfile() {
            return profile;
        }

        public void setProfile(Object profile) {
            this.profile = profile;
        }

        public Object getQq() {
            return qq;
        }

        public void setQq(Object qq) {
            this.qq = qq;
        }

        public Object getQrCode() {
            return qrCode;
        }

        public void setQrCode(Object qrCode) {
            this.qrCode = qrCode;
        }

        public Object getRechargeBalance() {
            return rechargeBalance;
        }

        public void setRechargeBalance(Object rechargeBalance) {
            this.rechargeBalance = rechargeBalance;
        }

        public Object getRechargeVer() {
            return rechargeVer;
        }

        public void setRechargeVer(Object rechargeVer) {
            this.rechargeVer = rechargeVer;
        }

        public Object getRegisterIp() {
            return registerIp;
        }

        public void setRegisterIp(Object registerIp) {
            this.registerIp = registerIp;
        }

        public Object getRole() {
            return role;
        }

        public void setRole(Object role) {
            this.role = role;
        }

        public Object getSex() {
            return sex;
        }

        public void setSex(Object sex) {
            this.sex = sex;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public Object getTelephone() {
            return telephone;
        }

        public void setTelephone(Object telephone) {
            this.telephone = telephone;
        }

        public Object getUserCover() {
            return userCover;
        }

        public void setUserCover(Object userCover) {
            this.userCover = userCover;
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

        public Object getUserTitleName() {
            return userTitleName;
        }

        public void setUserTitleName(Object userTitleName) {
            this.userTitleName = userTitleName;
        }

        public Object getWechat() {
            return wechat;
        }

        public void setWechat(Object wechat) {
            this.wechat = wechat;
        }

        public Object getWithdrawBalance() {
            return withdrawBalance;
        }

        public void setWithdrawBalance(Object withdrawBalance) {
            this.withdrawBalance = withdrawBalance;
        }

        public Object getWithdrawVer() {
            return withdrawVer;
        }

        public void setWithdrawVer(Object withdrawVer) {
            this.withdrawVer = withdrawVer;
        }
    }

    /**
     * Static nested and used as the element type of the ThreeDayImmediateWinners list.
     */
    public static class ThreeDayImmediateWinnersBean {

        private double bonus;
        private String nickName;
        private String headUrl;
        /**
         * An int flag rather than a boolean, so any whole number can be stored and callers decide
         * which values count as true.
         */
        private int isToday;
        private String userId;
        /**
         * With accessors named isShow and setShow, the JavaBeans property is show, not isShow.
         */
        private boolean isShow;

        /**
         * Returns the double bonus as stored, with no rounding applied.
         */
        public double getBonus() {
            return bonus;
        }

        public void setBonus(double bonus) {
            this.bonus = bonus;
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

        /**
         * Returns the raw int, which is 0 when unset.
         */
        public int getIsToday() {
            return isToday;
        }

        public void setIsToday(int isToday) {
            this.isToday = isToday;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        /**
         * This boolean getter uses the is prefix, so the derived property name is show.
         */
        public boolean isShow() {
            return isShow;
        }

        /**
         * Assigns without this because the parameter is named show, which differs from the field
         * isShow.
         */
        public void setShow(boolean show) {
            isShow = show;
        }
    }

    /**
     * Has the same field names as BackMatchInfoBean and MemberVosBean. Its teamMemberCommonVos
     * list uses TeamMemberCommonVosBeanXX, so a list of one class's nested type cannot be assigned
     * where another class's is expected.
     */
    public static class YesterdayMatchInfoBean {

        private Object memberId;
        private Object teamId;
        private Object remark;
        private Object createTime;
        private String nickName;
        private Object userName;
        private Object calcCount;
        private Object mobileCode;
        private String headUrl;
        private Object type;
        private Object isGoodMember;
        private Object status;
        private String userId;
        private Object admireCount;
        /**
         * isAdmireCalc and isChampionWinner are Strings in all three member classes, so the same
         * text comparison works on each.
         */
        private String isAdmireCalc;
        private String isChampionWinner;
        private Object isGood;
        /**
         * Null until set. The getter returns the stored list, not a copy.
         */
        private List<TeamMemberCommonVosBeanXX> teamMemberCommonVos;

        public Object getMemberId() {
            return memberId;
        }

        public void setMemberId(Object memberId) {
            this.memberId = memberId;
        }

        public Object getTeamId() {
            return teamId;
        }

        public void setTeamId(Object teamId) {
            this.teamId = teamId;
        }

        public Object getRemark() {
            return remark;
        }

        public void setRemark(Object remark) {
            this.remark = remark;
        }

        public Object getCreateTime() {
            return createTime;
        }

        public void setCreateTime(Object createTime) {
            this.createTime = createTime;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public Object getUserName() {
            return userName;
        }

        public void setUserName(Object userName) {
            this.userName = userName;
        }

        public Object getCalcCount() {
            return calcCount;
        }

        public void setCalcCount(Object calcCount) {
            this.calcCount = calcCount;
        }

        public Object getMobileCode() {
            return mobileCode;
        }

        public void setMobileCode(Object mobileCode) {
            this.mobileCode = mobileCode;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public Object getType() {
            return type;
        }

        public void setType(Object type) {
            this.type = type;
        }

        public Object getIsGoodMember() {
            return isGoodMember;
        }

        public void setIsGoodMember(Object isGoodMember) {
            this.isGoodMember = isGoodMember;
        }

        public Object getStatus() {
            return status;
        }

        public void setStatus(Object status) {
            this.status = status;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public Object getAdmireCount() {
            return admireCount;
        }

        public void setAdmireCount(Object admireCount) {
            this.admireCount = admireCount;
        }

        public String getIsAdmireCalc() {
            return isAdmireCalc;
        }

        public void setIsAdmireCalc(String isAdmireCalc) {
            this.isAdmireCalc = isAdmireCalc;
        }

        public String getIsChampionWinner() {
            return isChampionWinner;
        }

        public void setIsChampionWinner(String isChampionWinner) {
            this.isChampionWinner = isChampionWinner;
        }

        public Object getIsGood() {
            return isGood;
        }

        public void setIsGood(Object isGood) {
            this.isGood = isGood;
        }

        /**
         * Returns the list of TeamMemberCommonVosBeanXX elements as stored.
         */
        public List<TeamMemberCommonVosBeanXX> getTeamMemberCommonVos() {
            return teamMemberCommonVos;
        }

        public void setTeamMemberCommonVos(List<TeamMemberCommonVosBeanXX> teamMemberCommonVos) {
            this.teamMemberCommonVos = teamMemberCommonVos;
        }

        /**
         * Static nested inside a static nested class, so it is created as new
         * InstantAward.YesterdayMatchInfoBean.TeamMemberCommonVosBeanXX() with no outer instance.
         */
        public static class TeamMemberCommonVosBeanXX {

            private Object commonId;
            private String userId;
            private Object commonCalcCount;
            /**
             * commonAdmireCount and commonIndexNo are Strings here and in
             * TeamMemberCommonVosBeanX, but Object in MemberVosBean.TeamMemberCommonVosBean.
             */
            private String commonAdmireCount;
            private String commonIndexNo;
            private Object matchInfo;
            private Object commonTitle;
            private Object totalId;
            private Object commonType;
            private Object isScreen;

            public String getCommonAdmireCount() {
                return commonAdmireCount;
            }

            public void setCommonAdmireCount(String commonAdmireCount) {
                this.commonAdmireCount = commonAdmireCount;
            }

            public Object getCommonCalcCount() {
                return commonCalcCount;
            }

            public void setCommonCalcCount(Object commonCalcCount) {
                this.commonCalcCount = commonCalcCount;
            }

            /**
             * Returns text. Numeric use needs parsing, which throws on non-numeric input.
             */
            public String getCommonIndexNo() {
                return commonIndexNo;
            }

            public void setCommonIndexNo(String commonIndexNo) {
                this.commonIndexNo = commonIndexNo;
            }

            public Object getCommonId() {
                return commonId;
            }

            public void setCommonId(Object commonId) {
                this.commonId = commonId;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public Object getCommonTitle() {
                return commonTitle;
            }

            public void setCommonTitle(Object commonTitle) {
                this.commonTitle = commonTitle;
            }

            public Object getTotalId() {
                return totalId;
            }

            public void setTotalId(Object totalId) {
                this.totalId = totalId;
            }

            public Object getCommonType() {
                return commonType;
            }

            public void setCommonType(Object commonType) {
                this.commonType = commonType;
            }

            public Object getMatchInfo() {
                return matchInfo;
            }

            public void setMatchInfo(Object matchInfo) {
                this.matchInfo = matchInfo;
            }

            public Object getIsScreen() {
                return isScreen;
            }

            public void setIsScreen(Object isScreen) {
                this.isScreen = isScreen;
            }
        }
    }

    /**
     * Same 18 field names as YesterdayMatchInfoBean, with identical types. Only the nested member
     * class differs, so code written against one needs adapting to the other.
     */
    public static class BackMatchInfoBean {
        private String nickName;
        private Object userName;
        private Object createTime;
        private Object memberId;
        private Object teamId;
        private Object remark;
        private Object calcCount;
        private Object mobileCode;
        private String headUrl;
        private Object type;
        private Object isGoodMember;
        private Object status;
        private String userId;
        private Object admireCount;
        private String isAdmireCalc;
        private String isChampionWinner;
        /**
         * Object-typed like isGoodMember, so it may hold any value or null.
         */
        private Object  isGood;
        /**
         * Holds TeamMemberCommonVosBeanX elements, the nested type defined inside this class.
         */
        private List<TeamMemberCommonVosBeanX> teamMemberCommonVos;

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public Object getUserName() {
            return userName;
        }

        public void setUserName(Object userName) {
            this.userName = userName;
        }

        public Object getCreateTime() {
            return createTime;
        }

        public void setCreateTime(Object createTime) {
            this.createTime = createTime;
        }

        public Object getMemberId() {
            return memberId;
        }

        public void setMemberId(Object memberId) {
            this.memberId = memberId;
        }

        public Object getTeamId() {
            return teamId;
        }

        public void setTeamId(Object teamId) {
            this.teamId = teamId;
        }

        public Object getRemark() {
            return remark;
        }

        public void setRemark(Object remark) {
            this.remark = remark;
        }

        public Object getCalcCount() {
            return calcCount;
        }

        public void setCalcCount(Object calcCount) {
            this.calcCount = calcCount;
        }

        public Object getMobileCode() {
            return mobileCode;
        }

        public void setMobileCode(Object mobileCode) {
            this.mobileCode = mobileCode;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public Object getType() {
            return type;
        }

        public void setType(Object type) {
            this.type = type;
        }

        public Object getIsGoodMember() {
            return isGoodMember;
        }

        public void setIsGoodMember(Object isGoodMember) {
            this.isGoodMember = isGoodMember;
        }

        public Object getStatus() {
            return status;
        }

        public void setStatus(Object status) {
            this.status = status;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public Object getAdmireCount() {
            return admireCount;
        }

        public void setAdmireCount(Object admireCount) {
            this.admireCount = admireCount;
        }

        public String getIsAdmireCalc() {
            return isAdmireCalc;
        }

        public void setIsAdmireCalc(String isAdmireCalc) {
            this.isAdmireCalc = isAdmireCalc;
        }

        public String getIsChampionWinner() {
            return isChampionWinner;
        }

        public void setIsChampionWinner(String isChampionWinner) {
            this.isChampionWinner = isChampionWinner;
        }

        public Object getIsGood() {
            return isGood;
        }

        public void setIsGood(Object isGood) {
            this.isGood = isGood;
        }

        /**
         * Returns the stored list itself. Changes through it persist in this object.
         */
        public List<TeamMemberCommonVosBeanX> getTeamMemberCommonVos() {
            return teamMemberCommonVos;
        }

        public void setTeamMemberCommonVos(List<TeamMemberCommonVosBeanX> teamMemberCommonVos) {
            this.teamMemberCommonVos = teamMemberCommonVos;
        }

        /**
         * Some fields are declared after its first accessors. Java allows this, and since there
         * are no field initialisers the order has no effect.
         */
        public static class TeamMemberCommonVosBeanX {

            private Object commonId;
            private String userId;
            private Object commonCalcCount;
            private String commonAdmireCount;
            private Object matchInfo;
            /**
             * A String here, matching TeamMemberCommonVosBeanXX rather than the Object-typed
             * version in MemberVosBean.
             */
            private String commonIndexNo;

            /**
             * Returns the String as set, or null if never set.
             */
            public String getCommonIndexNo() {
                return commonIndexNo;
            }

            public void setCommonIndexNo(String commonIndexNo) {
                this.commonIndexNo = commonIndexNo;
            }
            /**
             * commonTitle, totalId and commonType are Objects, so each needs a type check before
             * use.
             */
            private Object commonTitle;
            private Object totalId;
            private Object commonType;


            private Object isScreen;

            public Object getCommonId() {
                return commonId;
            }

            public void setCommonId(Object commonId) {
                this.commonId = commonId;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public Object getCommonCalcCount() {
                return commonCalcCount;
            }

            public void setCommonCalcCount(Object commonCalcCount) {
                this.commonCalcCount = commonCalcCount;
            }

            public String getCommonAdmireCount() {
                return commonAdmireCount;
            }

            public void setCommonAdmireCount(String commonAdmireCount) {
                this.commonAdmireCount = commonAdmireCount;
            }

            public Object getMatchInfo() {
                return matchInfo;
            }

            public void setMatchInfo(Object matchInfo) {
                this.matchInfo = matchInfo;
            }

            public Object getCommonTitle() {
                return commonTitle;
            }

            public void setCommonTitle(Object commonTitle) {
                this.commonTitle = commonTitle;
            }

            public Object getTotalId() {
                return totalId;
            }

            public void setTotalId(Object totalId) {
                this.totalId = totalId;
            }

            public Object getCommonType() {
                return commonType;
            }

            public void setCommonType(Object commonType) {
                this.commonType = commonType;
            }

            public Object getIsScreen() {
                return isScreen;
            }

            public void setIsScreen(Object isScreen) {
                this.isScreen = isScreen;
            }
        }
    }

    /**
     * Same field names as BackMatchInfoBean and YesterdayMatchInfoBean, but memberId, teamId,
     * remark, status, type and userName are String here instead of Object.
     */
    public static class MemberVosBean {

        /**
         * admireCount and calcCount stay Object here, as in the other two member classes.
         */
        private Object admireCount;
        private Object calcCount;
        private Object createTime;
        private String headUrl;
        private String isAdmireCalc;
        private String isChampionWinner;
        private Object isGood;
        private Object isGoodMember;
        /**
         * A String here, while the same field is Object in the other member classes, so values
         * copied across need conversion.
         */
        private String memberId;
        private Object mobileCode;
        private String nickName;
        private String remark;
        private String status;
        private String teamId;
        private String type;
        private String userId;
        private String userName;
        /**
         * Elements are TeamMemberCommonVosBean, whose count and index fields are Object rather
         * than String.
         */
        private List<TeamMemberCommonVosBean> teamMemberCommonVos;

        public Object getAdmireCount() {
            return admireCount;
        }

        public void setAdmireCount(Object admireCount) {
            this.admireCount = admireCount;
        }

        public Object getCalcCount() {
            return calcCount;
        }

        public void setCalcCount(Object calcCount) {
            this.calcCount = calcCount;
        }

        public Object getCreateTime() {
            return createTime;
        }

        public void setCreateTime(Object createTime) {
            this.createTime = createTime;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public String getIsAdmireCalc() {
            return isAdmireCalc;
        }

        public void setIsAdmireCalc(String isAdmireCalc) {
            this.isAdmireCalc = isAdmireCalc;
        }

        public String getIsChampionWinner() {
            return isChampionWinner;
        }

        public void setIsChampionWinner(String isChampionWinner) {
            this.isChampionWinner = isChampionWinner;
        }

        public Object getIsGood() {
            return isGood;
        }

        public void setIsGood(Object isGood) {
            this.isGood = isGood;
        }

        public Object getIsGoodMember() {
            return isGoodMember;
        }

        public void setIsGoodMember(Object isGoodMember) {
            this.isGoodMember = isGoodMember;
        }

        /**
         * Returns a String, so no cast is needed, unlike getMemberId in BackMatchInfoBean.
         */
        public String getMemberId() {
            return memberId;
        }

        public void setMemberId(String memberId) {
            this.memberId = memberId;
        }

        public Object getMobileCode() {
            return mobileCode;
        }

        public void setMobileCode(Object mobileCode) {
            this.mobileCode = mobileCode;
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

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTeamId() {
            return teamId;
        }

        public void setTeamId(String teamId) {
            this.teamId = teamId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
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

        /**
         * Returns the stored list reference, which is null until set.
         */
        public List<TeamMemberCommonVosBean> getTeamMemberCommonVos() {
            return teamMemberCommonVos;
        }

        public void setTeamMemberCommonVos(List<TeamMemberCommonVosBean> teamMemberCommonVos) {
            this.teamMemberCommonVos = teamMemberCommonVos;
        }

        /**
         * Every field except userId is typed Object, so nearly every read needs a type check or
         * cast.
         */
        public static class TeamMemberCommonVosBean {

            /**
             * Object here, while the same field is a String in TeamMemberCommonVosBeanX and
             * TeamMemberCommonVosBeanXX.
             */
            private Object commonAdmireCount;
            private Object commonCalcCount;
            private Object commonId;
            private Object commonIndexNo;
            private Object commonTitle;
            private Object commonType;
            private Object isScreen;
            private Object matchInfo;
            private Object totalId;
            /**
             * The only String field in this class, and the only one readable as text without a
             * cast.
             */
            private String userId;

            public Object getCommonAdmireCount() {
                return commonAdmireCount;
            }

            public void setCommonAdmireCount(Object commonAdmireCount) {
                this.commonAdmireCount = commonAdmireCount;
            }

            public Object getCommonCalcCount() {
                return commonCalcCount;
            }

            public void setCommonCalcCount(Object commonCalcCount) {
                this.commonCalcCount = commonCalcCount;
            }

            public Object getCommonId() {
                return commonId;
            }

            public void setCommonId(Object commonId) {
                this.commonId = commonId;
            }

            /**
             * Returns Object. Code that shares handling with the X or XX classes, where this
             * getter returns String, must convert first.
             */
            public Object getCommonIndexNo() {
                return commonIndexNo;
            }

            public void setCommonIndexNo(Object commonIndexNo) {
                this.commonIndexNo = commonIndexNo;
            }

            public Object getCommonTitle() {
                return commonTitle;
            }

            public void setCommonTitle(Object commonTitle) {
                this.commonTitle = commonTitle;
            }

            public Object getCommonType() {
                return commonType;
            }

            public void setCommonType(Object commonType) {
                this.commonType = commonType;
            }

            public Object getIsScreen() {
                return isScreen;
            }

            public void setIsScreen(Object isScreen) {
                this.isScreen = isScreen;
            }

            public Object getMatchInfo() {
                return matchInfo;
            }

            public void setMatchInfo(Object matchInfo) {
                this.matchInfo = matchInfo;
            }

            public Object getTotalId() {
                return totalId;
            }

            public void setTotalId(Object totalId) {
                this.totalId = totalId;
            }

            /**
             * Returns the userId String as stored, or null if it was never set.
             */
            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }
        }
    }
}
