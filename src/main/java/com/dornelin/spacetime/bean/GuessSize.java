/*
 * Holds a tree of plain mutable records: a top-level object of flags, balances, counters, times
 * and text, plus nested static classes for match totals, per-user size records, winners, daily
 * totals, teams, a forecast and a list of yesterday's members with their own sub-records. No
 * method computes or checks anything; every getter returns the field as stored and every setter
 * overwrites it, so each value means whatever the code that fills it in put there. Paired fields
 * share one element type (nowSizeRecord and nextSizeRecord, nowTeams and nextTeams,
 * yesterdayMatchInfo and yesterdayNextMatchInfo), so one piece of reading code can serve either
 * side. No class overrides equals, hashCode or toString, so two instances compare by identity
 * only.
 */
package com.dornelin.spacetime.bean;

import java.util.List;

/**
 * No constructor is declared, so Java supplies a public no-argument one, and every field starts at
 * null, false or 0 until its setter runs.
 */
public class GuessSize {

    /**
     * Under JavaBeans naming, isIsDisplay and setIsDisplay describe a property named isDisplay,
     * which matches this field, so mappers that read fields and mappers that read accessors both
     * see the same key.
     */
    private boolean isDisplay;
    /**
     * JavaBeans decapitalizing leaves a name unchanged when its first two letters are capitals, so
     * getRULES and setRULES describe a property named RULES, the same as the field.
     */
    private String RULES;
    /**
     * Balances are kept as text, so any arithmetic must parse them first and must handle null
     * (never set) as well as text that is not a number.
     */
    private String totalBalance;
    private String todayBalance;
    /**
     * Like isMatch, canGuess, canWithdraw, canGuessNow and nextCanGuess, this flag is a String
     * rather than a boolean, so callers compare text; the accepted values come from whatever fills
     * the object, not from this class.
     */
    private String isTwentyToTen;
    /**
     * A single object rather than a list; it stays null until setBackMatchInfo is called, so
     * readers must check it before calling its getters.
     */
    private BackMatchInfoBean backMatchInfo;
    private String backgroundMusic;
    private String isMatch;
    /**
     * Both size records share the SizeRecord type; they are separate references unless the same
     * object is passed to both setters, in which case a change through one shows through the
     * other.
     */
    private SizeRecord nowSizeRecord;
    private SizeRecord nextSizeRecord;
    /**
     * Field and accessor names differ here: JavaBeans derives a property named point from getPoint
     * and setPoint, while the field is Point, so a field-based mapper and an accessor-based mapper
     * use different keys for the same value.
     */
    private String Point;
    private String drawAwardTime;
    private String nowMatchInfo;
    private String nextMatchInfo;
    private String canGuess;
    private String backMatchInfoTime;
    private String canWithdraw;
    private String canGuessNow;
    /**
     * A primitive int, so an object whose countDown was never set reads as 0 and cannot be told
     * apart from a real zero.
     */
    private int countDown;
    /**
     * ABall, BBall and CBall are primitives that default to 0; because their names start with two
     * capitals, JavaBeans keeps the property names ABall, BBall and CBall, matching the fields.
     */
    private int ABall;
    private int BBall;
    private int CBall;
    private GuessForecastBean guessForecast;
    private String nextCanGuess;
    private String nextLotteryConditions;
    private String nowLotteryConditions;
    /**
     * The list fields start as null, not as empty lists, so loops over them need a null check
     * first.
     */
    private List<BackSizeWinnersBean> backSizeWinners;
    private List<ThirtyGuessSizeTotalBean> thirtyGuessSizeTotal;
    /**
     * Written by setTeams, not by a setter named after this field.
     */
    private List<TeamsBean> nowTeams;
    private List<TeamsBean> nextTeams;
    private List<YesterdayMatchInfoBean> yesterdayMatchInfo;
    private List<YesterdayMatchInfoBean> yesterdayNextMatchInfo;
    private String nowMatchInviteCode;
    private String nextMatchInviteCode;

    /**
     * Boolean getters take the is prefix under JavaBeans, which is why the field name isDisplay
     * produces isIsDisplay.
     */
    public boolean isIsDisplay() {
        return isDisplay;
    }

    public String getRULES() {
        return RULES;
    }

    public void setIsDisplay(boolean isDisplay) {
        this.isDisplay = isDisplay;
    }

    public void setRULES(String RULES) {
        this.RULES = RULES;
    }

    public String getTotalBalance() {
        return totalBalance;
    }

    public String getTodayBalance() {
        return todayBalance;
    }

    public String getIsTwentyToTen() {
        return isTwentyToTen;
    }

    public BackMatchInfoBean getBackMatchInfo() {
        return backMatchInfo;
    }

    public String getBackgroundMusic() {
        return backgroundMusic;
    }

    public String getIsMatch() {
        return isMatch;
    }

    public SizeRecord getNowSizeRecord() {
        return nowSizeRecord;
    }

    public SizeRecord getNextSizeRecord() {
        return nextSizeRecord;
    }

    public String getPoint() {
        return Point;
    }

    public String getDrawAwardTime() {
        return drawAwardTime;
    }

    public String getNowMatchInfo() {
        return nowMatchInfo;
    }

    public String getNextMatchInfo() {
        return nextMatchInfo;
    }

    public String getCanGuess() {
        return canGuess;
    }

    public String getBackMatchInfoTime() {
        return backMatchInfoTime;
    }

    public String getCanWithdraw() {
        return canWithdraw;
    }

    public String getCanGuessNow() {
        return canGuessNow;
    }

    public int getCountDown() {
        return countDown;
    }

    public int getABall() {
        return ABall;
    }

    public int getBBall() {
        return BBall;
    }

    public int getCBall() {
        return CBall;
    }

    public GuessForecastBean getGuessForecast() {
        return guessForecast;
    }

    public String getNextCanGuess() {
        return nextCanGuess;
    }

    public String getNextLotteryConditions() {
        return nextLotteryConditions;
    }

    public String getNowLotteryConditions() {
        return nowLotteryConditions;
    }

    public String getNowMatchInviteCode() {
        return nowMatchInviteCode;
    }

    public String getNextMatchInviteCode() {
        return nextMatchInviteCode;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing elements through the
     * result changes what this object holds.
     */
    public List<BackSizeWinnersBean> getBackSizeWinners() {
        return backSizeWinners;
    }

    public List<ThirtyGuessSizeTotalBean> getThirtyGuessSizeTotal() {
        return thirtyGuessSizeTotal;
    }

    public List<TeamsBean> getNowTeams() {
        return nowTeams;
    }

    public List<TeamsBean> getNextTeams() {
        return nextTeams;
    }

    public List<YesterdayMatchInfoBean> getYesterdayMatchInfo() {
        return yesterdayMatchInfo;
    }

    public List<YesterdayMatchInfoBean> getYesterdayNextMatchInfo() {
        return yesterdayNextMatchInfo;
    }

    public void setTotalBalance(String totalBalance) {
        this.totalBalance = totalBalance;
    }

    public void setTodayBalance(String todayBalance) {
        this.todayBalance = todayBalance;
    }

    public void setIsTwentyToTen(String isTwentyToTen) {
        this.isTwentyToTen = isTwentyToTen;
    }

    public void setBackMatchInfo(BackMatchInfoBean backMatchInfo) {
        this.backMatchInfo = backMatchInfo;
    }

    public void setBackgroundMusic(String backgroundMusic) {
        this.backgroundMusic = backgroundMusic;
    }

    public void setIsMatch(String isMatch) {
        this.isMatch = isMatch;
    }

    public void setNowSizeRecord(SizeRecord nowSizeRecord) {
        this.nowSizeRecord = nowSizeRecord;
    }

    public void setNextSizeRecord(SizeRecord nextSizeRecord) {
        this.nextSizeRecord = nextSizeRecord;
    }

    public void setPoint(String Point) {
        this.Point = Point;
    }

    public void setDrawAwardTime(String drawAwardTime) {
        this.drawAwardTime = drawAwardTime;
    }

    public void setNowMatchInfo(String nowMatchInfo) {
        this.nowMatchInfo = nowMatchInfo;
    }

    public void setNextMatchInfo(String nextMatchInfo) {
        this.nextMatchInfo = nextMatchInfo;
    }

    public void setCanGuess(String canGuess) {
        this.canGuess = canGuess;
    }

    public void setBackMatchInfoTime(String backMatchInfoTime) {
        this.backMatchInfoTime = backMatchInfoTime;
    }

    public void setCanWithdraw(String canWithdraw) {
        this.canWithdraw = canWithdraw;
    }

    public void setCanGuessNow(String canGuessNow) {
        this.canGuessNow = canGuessNow;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public void setABall(int ABall) {
        this.ABall = ABall;
    }

    public void setBBall(int BBall) {
        this.BBall = BBall;
    }

    public void setCBall(int CBall) {
        this.CBall = CBall;
    }

    public void setGuessForecast(GuessForecastBean guessForecast) {
        this.guessForecast = guessForecast;
    }

    public void setNextCanGuess(String nextCanGuess) {
        this.nextCanGuess = nextCanGuess;
    }

    public void setNextLotteryConditions(String nextLotteryConditions) {
        this.nextLotteryConditions = nextLotteryConditions;
    }

    public void setNowLotteryConditions(String nowLotteryConditions) {
        this.nowLotteryConditions = nowLotteryConditions;
    }

    public void setNowMatchInviteCode(String nowMatchInviteCode) {
        this.nowMatchInviteCode = nowMatchInviteCode;
    }

    public void setNextMatchInviteCode(String nextMatchInviteCode) {
        this.nextMatchInviteCode = nextMatchInviteCode;
    }

    /**
     * Stores the caller's list reference as is; later changes the caller makes to that list show
     * up through getYesterdayMatchInfo.
     */
    public void setYesterdayMatchInfo(List<YesterdayMatchInfoBean> yesterdayMatchInfo) {
        this.yesterdayMatchInfo = yesterdayMatchInfo;
    }

    public void setYesterdayNextMatchInfo(List<YesterdayMatchInfoBean> yesterdayNextMatchInfo) {
        this.yesterdayNextMatchInfo = yesterdayNextMatchInfo;
    }

    public void setBackSizeWinners(List<BackSizeWinnersBean> backSizeWinners) {
        this.backSizeWinners = backSizeWinners;
    }

    public void setThirtyGuessSizeTotal(List<ThirtyGuessSizeTotalBean> thirtyGuessSizeTotal) {
        this.thirtyGuessSizeTotal = thirtyGuessSizeTotal;
    }

    /**
     * Writes the list that getNowTeams returns; under JavaBeans naming this setter forms a
     * property called teams while the getter forms nowTeams, so an accessor-based mapper treats
     * them as two separate one-way properties.
     */
    public void setTeams(List<TeamsBean> nowTeams) {
        this.nowTeams = nowTeams;
    }

    public void setNextTeams(List<TeamsBean> nextTeams) {
        this.nextTeams = nextTeams;
    }

    /**
     * Three values held together: guessSize as text and two int counts, which read as 0 when never
     * set.
     */
    public static class BackMatchInfoBean {

        private String guessSize;
        private int totalAdmireCount;
        /**
         * An int here, while SizeRecord keeps a field of the same name as Integer, so copying from
         * a SizeRecord needs a null check before unboxing.
         */
        private int guessTeamNum;

        public String getGuessSize() {
            return guessSize;
        }

        public int getTotalAdmireCount() {
            return totalAdmireCount;
        }

        public int getGuessTeamNum() {
            return guessTeamNum;
        }

        public void setGuessSize(String guessSize) {
            this.guessSize = guessSize;
        }

        public void setTotalAdmireCount(int totalAdmireCount) {
            this.totalAdmireCount = totalAdmireCount;
        }

        public void setGuessTeamNum(int guessTeamNum) {
            this.guessTeamNum = guessTeamNum;
        }
    }

    /**
     * One record with a time, text identifiers, text flags and a nullable number; the same type
     * fills both nowSizeRecord and nextSizeRecord.
     */
    public static class SizeRecord {

        /**
         * A primitive long, so an unset createTime reads as 0.
         */
        private long createTime;
        private String guessSize;
        private String guessTeamId;
        /**
         * Boxed Integer, so unlike the int fields this one can be null; assigning a null Integer
         * to an int unboxes it and throws NullPointerException.
         */
        private Integer guessTeamNum;
        private String headUrl;
        private String isSuccess;
        private String matchInfo;
        private String remark;
        private String sizeId;
        private String status;
        private String type;
        private String userId;

        public long getCreateTime() {
            return createTime;
        }

        public String getGuessSize() {
            return guessSize;
        }

        public String getGuessTeamId() {
            return guessTeamId;
        }

        /**
         * May return null; callers that need an int must check before unboxing.
         */
        public Integer getGuessTeamNum() {
            return guessTeamNum;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public String getIsSuccess() {
            return isSuccess;
        }

        public String getMatchInfo() {
            return matchInfo;
        }

        public String getRemark() {
            return remark;
        }

        public String getSizeId() {
            return sizeId;
        }

        public String getStatus() {
            return status;
        }

        public String getType() {
            return type;
        }

        public String getUserId() {
            return userId;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setGuessSize(String guessSize) {
            this.guessSize = guessSize;
        }

        public void setGuessTeamId(String guessTeamId) {
            this.guessTeamId = guessTeamId;
        }

        public void setGuessTeamNum(Integer guessTeamNum) {
            this.guessTeamNum = guessTeamNum;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public void setIsSuccess(String isSuccess) {
            this.isSuccess = isSuccess;
        }

        public void setMatchInfo(String matchInfo) {
            this.matchInfo = matchInfo;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setSizeId(String sizeId) {
            this.sizeId = sizeId;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    /**
     * One entry of the backSizeWinners list: identity and display text plus a bonus amount, a day
     * marker and a show flag.
     */
    public static class BackSizeWinnersBean {

        private String userId;
        private String nickName;
        private String headUrl;
        /**
         * A float keeps about seven significant decimal digits, and ThirtyGuessSizeTotalBean
         * stores its bonus as double, so moving a value from there into here can drop digits, for
         * example 12345.678 becomes 12345.678 but 123456.789 becomes 123456.79.
         */
        private float bonus;
        /**
         * Kept as an int rather than a boolean, so callers compare against numbers; the meaning of
         * each number is set by whatever fills the object.
         */
        private int isToday;
        /**
         * The accessors are isShow and setShow, which JavaBeans reads as a property named show,
         * while the field itself is named isShow.
         */
        private boolean isShow;

        public String getUserId() {
            return userId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public float getBonus() {
            return bonus;
        }

        public int getIsToday() {
            return isToday;
        }

        public boolean isShow() {
            return isShow;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public void setBonus(float bonus) {
            this.bonus = bonus;
        }

        public void setIsToday(int isToday) {
            this.isToday = isToday;
        }

        /**
         * The parameter name show differs from the field isShow, so the assignment needs no this
         * prefix.
         */
        public void setShow(boolean show) {
            isShow = show;
        }
    }

    /**
     * One entry of the thirtyGuessSizeTotal list, holding an int id and a text totalId as two
     * separate identifiers alongside counts, a bonus, a time and a status.
     */
    public static class ThirtyGuessSizeTotalBean {

        private int id;
        private String totalId;
        private String guessSize;
        private int guessTeamNum;
        private int totalAdmireCount;
        private String matchInfo;
        /**
         * Only stored; nothing in this class orders entries by it, so any ordering is up to the
         * caller.
         */
        private int sortNum;
        /**
         * Double precision here, unlike the float bonus in BackSizeWinnersBean.
         */
        private double bonus;
        private long createTime;
        private String status;
        /**
         * Typed as Object, so it holds whatever value was assigned; a caller must test its runtime
         * type with instanceof before casting, or a wrong cast throws ClassCastException.
         */
        private Object remark;

        public int getId() {
            return id;
        }

        public String getTotalId() {
            return totalId;
        }

        public String getGuessSize() {
            return guessSize;
        }

        public int getGuessTeamNum() {
            return guessTeamNum;
        }

        public int getTotalAdmireCount() {
            return totalAdmireCount;
        }

        public String getMatchInfo() {
            return matchInfo;
        }

        public int getSortNum() {
            return sortNum;
        }

        public double getBonus() {
            return bonus;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getStatus() {
            return status;
        }

        /**
         * Returns the Object as stored, with no conversion.
         */
        public Object getRemark() {
            return remark;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setTotalId(String totalId) {
            this.totalId = totalId;
        }

        public void setGuessSize(String guessSize) {
            this.guessSize = guessSize;
        }

        public void setGuessTeamNum(int guessTeamNum) {
            this.guessTeamNum = guessTeamNum;
        }

        public void setTotalAdmireCount(int totalAdmireCount) {
            this.totalAdmireCount = totalAdmireCount;
        }

        public void setMatchInfo(String matchInfo) {
            this.matchInfo = matchInfo;
        }

        public void setSortNum(int sortNum) {
            this.sortNum = sortNum;
        }

        public void setBonus(double bonus) {
            this.bonus = bonus;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setRemark(Object remark) {
            this.remark = remark;
        }
    }

    /**
     * One team record, the element type of both nowTeams and nextTeams; int and long fields
     * default to 0 and text fields to null when not set.
     */
    public static class TeamsBean {

        private int id;
        private String teamId;
        private String teamName;
        private String isModify;
        private String teamNo;
        private int teamNum;
        private String teamDesc;
        private int teamMemberCount;
        private long createTime;
        private String type;
        private String status;
        /**
         * Typed as Object like the remark fields elsewhere, so its runtime type depends on what
         * was assigned.
         */
        private Object teamPwd;
        private String remark;
        /**
         * Kept as raw text; this class does not parse or check its format.
         */
        private String color;
        private String isFinal;

        public int getId() {
            return id;
        }

        public String getTeamId() {
            return teamId;
        }

        public String getTeamName() {
            return teamName;
        }

        public String getIsModify() {
            return isModify;
        }

        public String getTeamNo() {
            return teamNo;
        }

        public int getTeamNum() {
            return teamNum;
        }

        public String getTeamDesc() {
            return teamDesc;
        }

        public int getTeamMemberCount() {
            return teamMemberCount;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getType() {
            return type;
        }

        public String getStatus() {
            return status;
        }

        public Object getTeamPwd() {
            return teamPwd;
        }

        public String getRemark() {
            return remark;
        }

        public String getColor() {
            return color;
        }

        public String getIsFinal() {
            return isFinal;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setTeamId(String teamId) {
            this.teamId = teamId;
        }

        public void setTeamName(String teamName) {
            this.teamName = teamName;
        }

        public void setIsModify(String isModify) {
            this.isModify = isModify;
        }

        public void setTeamNo(String teamNo) {
            this.teamNo = teamNo;
        }

        public void setTeamNum(int teamNum) {
            this.teamNum = teamNum;
        }

        public void setTeamDesc(String teamDesc) {
            this.teamDesc = teamDesc;
        }

        public void setTeamMemberCount(int teamMemberCount) {
            this.teamMemberCount = teamMemberCount;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTeamPwd(Object teamPwd) {
            this.teamPwd = teamPwd;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setIsFinal(String isFinal) {
            this.isFinal = isFinal;
        }
    }

    /**
     * A single forecast record held by guessForecast, null on the parent until set.
     */
    public static class GuessForecastBean {

        private int id;
        private String forecastId;
        private String userId;
        private String forecastContent;
        private long createTime;
        private String status;
        private Object remark;

        public int getId() {
            return id;
        }

        public String getForecastId() {
            return forecastId;
        }

        public String getUserId() {
            return userId;
        }

        public String getForecastContent() {
            return forecastContent;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getStatus() {
            return status;
        }

        public Object getRemark() {
            return remark;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setForecastId(String forecastId) {
            this.forecastId = forecastId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setForecastContent(String forecastContent) {
            this.forecastContent = forecastContent;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setRemark(Object remark) {
            this.remark = remark;
        }
    }

    /**
     * Element type of both yesterdayMatchInfo and yesterdayNextMatchInfo; apart from userId,
     * nickName, headUrl, isChampionWinner, isAdmireCalc and the nested list, every field is typed
     * Object, so each must be type-checked before use.
     */
    public static class YesterdayMatchInfoBean {

        private String userId;
        private String nickName;
        private String headUrl;
        private Object createTime;
        private Object teamId;
        private Object status;
        private Object remark;
        private Object type;
        private Object userName;
        private Object memberId;
        private Object mobileCode;
        private Object immediate;
        /**
         * Counts of this kind use three types across the file: Object here, String in
         * commonAdmireCount, and int in totalAdmireCount, so code moving values between them needs
         * explicit conversion.
         */
        private Object admireCount;
        private String isChampionWinner;
        private Object calcCount;
        private Object isGoodMember;
        private Object isGood;
        private String isAdmireCalc;
        /**
         * Null until set, like the other lists, and stored by reference without copying.
         */
        private List<TeamMemberCommonVosBean> teamMemberCommonVos;

        public String getUserId() {
            return userId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public Object getCreateTime() {
            return createTime;
        }

        public Object getTeamId() {
            return teamId;
        }

        public Object getStatus() {
            return status;
        }

        public Object getRemark() {
            return remark;
        }

        public Object getType() {
            return type;
        }

        public Object getUserName() {
            return userName;
        }

        public Object getMemberId() {
            return memberId;
        }

        public Object getMobileCode() {
            return mobileCode;
        }

        public Object getImmediate() {
            return immediate;
        }

        public Object getAdmireCount() {
            return admireCount;
        }

        public String getIsChampionWinner() {
            return isChampionWinner;
        }

        public Object getCalcCount() {
            return calcCount;
        }

        public Object getIsGoodMember() {
            return isGoodMember;
        }

        public Object getIsGood() {
            return isGood;
        }

        public String getIsAdmireCalc() {
            return isAdmireCalc;
        }

        public List<TeamMemberCommonVosBean> getTeamMemberCommonVos() {
            return teamMemberCommonVos;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public void setCreateTime(Object createTime) {
            this.createTime = createTime;
        }

        public void setTeamId(Object teamId) {
            this.teamId = teamId;
        }

        public void setStatus(Object status) {
            this.status = status;
        }

        public void setRemark(Object remark) {
            this.remark = remark;
        }

        public void setType(Object type) {
            this.type = type;
        }

        public void setUserName(Object userName) {
            this.userName = userName;
        }

        public void setMemberId(Object memberId) {
            this.memberId = memberId;
        }

        public void setMobileCode(Object mobileCode) {
            this.mobileCode = mobileCode;
        }

        public void setImmediate(Object immediate) {
            this.immediate = immediate;
        }

        public void setAdmireCount(Object admireCount) {
            this.admireCount = admireCount;
        }

        public void setIsChampionWinner(String isChampionWinner) {
            this.isChampionWinner = isChampionWinner;
        }

        public void setCalcCount(Object calcCount) {
            this.calcCount = calcCount;
        }

        public void setIsGoodMember(Object isGoodMember) {
            this.isGoodMember = isGoodMember;
        }

        public void setIsGood(Object isGood) {
            this.isGood = isGood;
        }

        public void setIsAdmireCalc(String isAdmireCalc) {
            this.isAdmireCalc = isAdmireCalc;
        }

        public void setTeamMemberCommonVos(List<TeamMemberCommonVosBean> teamMemberCommonVos) {
            this.teamMemberCommonVos = teamMemberCommonVos;
        }

        /**
         * A static class nested two levels deep, so it can be created without any outer instance
         * as new GuessSize.YesterdayMatchInfoBean.TeamMemberCommonVosBean().
         */
        public static class TeamMemberCommonVosBean {

            private String userId;
            private Object commonId;
            private Object commonType;
            private Object commonTitle;
            /**
             * A count held as text, so comparing two of them as strings orders by characters, not
             * by value: "9" sorts after "10".
             */
            private String commonAdmireCount;
            private Object matchInfo;
            private Object commonCalcCount;
            /**
             * Also text, so sorting by it as a String puts "10" before "2"; parse to a number
             * first if numeric order is needed.
             */
            private String commonIndexNo;
            private Object isScreen;
            /**
             * Typed Object, while ThirtyGuessSizeTotalBean keeps totalId as String, so equals
             * between the two is true only when this field holds a String with the same
             * characters.
             */
            private Object totalId;

            public String getUserId() {
                return userId;
            }

            public Object getCommonId() {
                return commonId;
            }

            public Object getCommonType() {
                return commonType;
            }

            public Object getCommonTitle() {
                return commonTitle;
            }

            public String getCommonAdmireCount() {
                return commonAdmireCount;
            }

            public Object getMatchInfo() {
                return matchInfo;
            }

            public Object getCommonCalcCount() {
                return commonCalcCount;
            }

            public String getCommonIndexNo() {
                return commonIndexNo;
            }

            public Object getIsScreen() {
                return isScreen;
            }

            public Object getTotalId() {
                return totalId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public void setCommonId(Object commonId) {
                this.commonId = commonId;
            }

            public void setCommonType(Object commonType) {
                this.commonType = commonType;
            }

            public void setCommonTitle(Object commonTitle) {
                this.commonTitle = commonTitle;
            }

            public void setCommonAdmireCount(String commonAdmireCount) {
                this.commonAdmireCount = commonAdmireCount;
            }

            public void setMatchInfo(Object matchInfo) {
                this.matchInfo = matchInfo;
            }

            public void setCommonCalcCount(Object commonCalcCount) {
                this.commonCalcCount = commonCalcCount;
            }

            public void setCommonIndexNo(String commonIndexNo) {
                this.commonIndexNo = commonIndexNo;
            }

            public void setIsScreen(Object isScreen) {
                this.isScreen = isScreen;
            }

            public void setTotalId(Object totalId) {
                this.totalId = totalId;
            }
        }
    }
}
