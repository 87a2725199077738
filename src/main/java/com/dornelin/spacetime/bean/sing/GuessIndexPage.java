/*
 * Models one JSON reply as plain Java objects: code and msg strings, an untyped dataSum, and a
 * DataBean that holds each page section. A section is a single bean, a string or number flag, or a
 * list of small entry beans. Fields bind to JSON keys of the same name, as Gson does, except the
 * two SerializedName fields, which take the key matchInfo. Keys the reply omits stay null, 0 or
 * false, so nested beans and lists need null checks. Beyond getters and setters the only behaviour
 * is two natural orderings: TeamsBean by teamNum, and UserRoleVosBean by userId with empty ids
 * last.
 */
package com.dornelin.spacetime.bean.sing;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.dornelin.spacetime.utils.CommonUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Function: 竞猜首页数据
 */
public class GuessIndexPage {

    /**
     * Kept as a String, so under Gson a numeric code such as 200 in the JSON is read as the text
     * "200". Checks must compare it with equals against a string such as "200", since == on
     * strings compares references.
     */
    private String code;
    /**
     * Held as received; a reply without msg leaves it null, so any text shown from it needs a
     * fallback.
     */
    private String msg;
    /**
     * Null when the reply has no data key or sends JSON null there. Nothing in this class creates
     * a default DataBean, so getData can return null.
     */
    private DataBean data;
    /**
     * Typed Object, so Gson chooses the Java type from the JSON shape: an object becomes a Map, an
     * array a List, a number a Double, a string a String and a boolean a Boolean. A sum of 3
     * therefore arrives as 3.0, and casting it to Integer throws ClassCastException; read it
     * through Number instead.
     */
    private Object dataSum;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public Object getDataSum() {
        return dataSum;
    }

    /**
     * Every setter in this file stores its argument as given, with no copy, null check or
     * validation. A list passed in stays shared with the caller, so later changes on either side
     * show on both.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setDataSum(Object dataSum) {
        this.dataSum = dataSum;
    }

    /**
     * Holds every section a reply can carry. Each field binds to the JSON key of its own name
     * unless annotated. Sections the reply leaves out stay null for objects and lists, 0 for ints
     * and false for booleans, never empty lists. Several sections share one element type, such as
     * GuessRecordBean in four fields, yet each field gets its own objects when the JSON is parsed.
     */
    public static class DataBean {

        /**
         * A flag kept as text rather than boolean: Gson turns a JSON true into the string "true"
         * and a number 1 into "1". A check must therefore compare against the exact text in the
         * reply, using equals and a null guard.
         */
        private String isMatch;
        private String isWechatLogin;
        /**
         * A single start time kept as a raw string; nothing in this class parses it, so any date
         * format rule belongs to the reader, and matchStartTimes holds a list of such strings
         * under its own key.
         */
        private String matchStartTime;
        private String guessRule;
        /**
         * Gson binds this to the key isDisplay, the field name. The accessor names isIsDisplay and
         * setIsDisplay play no part in the binding, so renaming them leaves parsing unchanged,
         * while renaming the field changes the key.
         */
        private boolean isDisplay;
        /**
         * Primitive int: a missing or JSON null value leaves 0, so 0 cannot be told apart from an
         * absent countDown. A whole number written as 30.0 still reads as 30, but a fraction such
         * as 30.5 makes Gson fail the whole parse with JsonSyntaxException.
         */
        private int countDown;
        /**
         * Follows the same int rules as countDown: absent reads as 0, and a fraction fails the
         * parse.
         */
        private int guessCount;
        private String matchInfo;
        /**
         * Primitive boolean, so an absent resultShow reads as false, the same as an explicit
         * false.
         */
        private boolean resultShow;
        private GuessForecastBean guessForecast;
        /**
         * Teams in reply order; they are ordered by teamNum only when a caller sorts the list,
         * which then uses TeamsBean.compareTo.
         */
        private List<TeamsBean> teams;
        /**
         * Bound to the JSON key topTenGuessDetailX because it has no SerializedName. It is
         * unrelated to topTenGuessDetail, which has its own key and the element type
         * GuessWinnerVosBean. Annotating this field with the name topTenGuessDetail would make
         * Gson reject the class for declaring two fields with one JSON name.
         */
        private List<TopTenGuessDetailBean> topTenGuessDetailX;
        private List<GuessBonussBean> guessBonuss;
        private List<GuessTotalsBean> guessTotals;
        private List<Top3ByMacthInfosBean> top3ByMacthInfos;
        /**
         * Uses the same element type as guessChampionWinnerVos but a separate key, so the two
         * lists are filled independently and may differ in length and content.
         */
        private List<GuessChampionWinnerVosBean> topTenGuessChampionDetail;
        /**
         * A JSON array of arrays: Gson reads the nested generic type from the field, so [[a, b],
         * [c]] gives an outer list of size 2 whose inner lists have sizes 2 and 1. A JSON null
         * inside the outer array becomes a null element rather than an empty list, so both levels
         * need checks.
         */
        private List<List<Top10AndGod8sBean>> top10AndGod8s;
        private List<SpeechVideosBean> speechVideos;
        private List<OldGuessTop2Bean> oldGuessTop2;
        /**
         * Raw start-time strings in reply order; nothing here sorts, dedupes or parses them.
         */
        private List<String> matchStartTimes;
        private List<GuessRecordBean> topTenGuessRecords;
        private List<GuessChampionTotalVosBean> guessChampionTotalVos;
        /**
         * The single champion bean. guessChampionVos and topTenGuessChampionVos hold lists of the
         * same type under their own keys, and after parsing this object is separate from any of
         * their elements.
         */
        private GuessChampionVoBean guessChampionVo;
        private List<GuessChampionVoBean> guessChampionVos;
        private List<GuessChampionVoBean> topTenGuessChampionVos;
        /**
         * Entries keep reply order until sorted; the natural order of UserRoleVosBean is by
         * userId, with empty ids last.
         */
        private List<UserRoleVosBean> userRoleVos;
        private List<GuessChampionWinnerVosBean> guessChampionWinnerVos;
        /**
         * TodayGuessChampionVosBean has the same fields as GuessChampionVoBean but is a distinct
         * type that also implements Serializable. Values move between the two only by copying
         * field by field.
         */
        private List<TodayGuessChampionVosBean> todayGuessChampionVos;
        private List<GuessRecordBean> todayGuessRecords;
        /**
         * Shares GuessWinnerVosBean with guessWinnerVos; the two keys are read independently.
         */
        private List<GuessWinnerVosBean> topTenGuessDetail;
        private List<GuessWinnerVosBean> guessWinnerVos;
        /**
         * GuessWinnerVosFourBean mirrors GuessWinnerVosBean, except that its userId is a String
         * and it has no isInstant flag. Code written for one of these lists cannot take the other
         * without conversion.
         */
        private List<GuessWinnerVosFourBean> guessWinnerVosFour;
        private List<TopTenGuessFourDetailBean> topTenGuessFourDetail;
        private List<TopTenVxiuVosBean> topTenVxiuVos;
        /**
         * One record beside the guessRecords, todayGuessRecords and topTenGuessRecords lists, all
         * of GuessRecordBean. A record in one field is a different object from an equal-looking
         * record in another.
         */
        private GuessRecordBean guessRecord;
        private List<GuessRecordBean> guessRecords;
        private String guessIndexNo;


        public String getIsMatch() {
            return isMatch;
        }

        public String getIsWechatLogin() {
            return isWechatLogin;
        }

        public String getMatchStartTime() {
            return matchStartTime;
        }

        public String getGuessRule() {
            return guessRule;
        }

        public boolean isIsDisplay() {
            return isDisplay;
        }

        public int getCountDown() {
            return countDown;
        }

        public int getGuessCount() {
            return guessCount;
        }

        public List<GuessWinnerVosFourBean> getGuessWinnerVosFour() {
            return guessWinnerVosFour;
        }

        public List<TopTenGuessFourDetailBean> getTopTenGuessFourDetail() {
            return topTenGuessFourDetail;
        }

        public List<TopTenVxiuVosBean> getTopTenVxiuVos() {
            return topTenVxiuVos;
        }

        public GuessRecordBean getGuessRecord() {
            return guessRecord;
        }

        public List<GuessRecordBean> getGuessRecords() {
            return guessRecords;
        }

        public String getGuessIndexNo() {
            return guessIndexNo;
        }

        public GuessForecastBean getGuessForecast() {
            return guessForecast;
        }

        /**
         * Returns the held list itself, not a copy; sorting it with Collections.sort uses
         * TeamsBean.compareTo and reorders the list this DataBean holds.
         */
        public List<TeamsBean> getTeams() {
            return teams;
        }

        /**
         * Returns the list read from the key topTenGuessDetailX. The list read from
         * topTenGuessDetail comes from getTopTenGuessDetail and has a different element type.
         */
        public List<TopTenGuessDetailBean> getTopTenGuessDetailX() {
            return topTenGuessDetailX;
        }

        public List<GuessBonussBean> getGuessBonuss() {
            return guessBonuss;
        }

        public List<GuessTotalsBean> getGuessTotals() {
            return guessTotals;
        }

        public List<Top3ByMacthInfosBean> getTop3ByMacthInfos() {
            return top3ByMacthInfos;
        }

        public List<GuessChampionWinnerVosBean> getTopTenGuessChampionDetail() {
            return topTenGuessChampionDetail;
        }

        /**
         * Returns the outer list as held; callers index it twice, group then entry, and must check
         * the outer list, each group and each entry for null.
         */
        public List<List<Top10AndGod8sBean>> getTop10AndGod8s() {
            return top10AndGod8s;
        }

        public List<SpeechVideosBean> getSpeechVideos() {
            return speechVideos;
        }

        public List<OldGuessTop2Bean> getOldGuessTop2() {
            return oldGuessTop2;
        }

        public List<String> getMatchStartTimes() {
            return matchStartTimes;
        }

        public List<GuessRecordBean> getTopTenGuessRecords() {
            return topTenGuessRecords;
        }

        public List<GuessChampionTotalVosBean> getGuessChampionTotalVos() {
            return guessChampionTotalVos;
        }

        public GuessChampionVoBean getGuessChampionVo() {
            return guessChampionVo;
        }

        public List<GuessChampionVoBean> getGuessChampionVos() {
            return guessChampionVos;
        }

        public List<GuessChampionVoBean> getTopTenGuessChampionVos() {
            return topTenGuessChampionVos;
        }

        /**
         * Returns the list as held; Collections.sort on it applies UserRoleVosBean.compareTo,
         * ordering by userId and moving empty ids to the end.
         */
        public List<UserRoleVosBean> getUserRoleVos() {
            return userRoleVos;
        }

        public List<TodayGuessChampionVosBean> getTodayGuessChampionVos() {
            return todayGuessChampionVos;
        }

        public List<GuessRecordBean> getTodayGuessRecords() {
            return todayGuessRecords;
        }

        public List<GuessWinnerVosBean> getTopTenGuessDetail() {
            return topTenGuessDetail;
        }

        public List<GuessWinnerVosBean> getGuessWinnerVos() {
            return guessWinnerVos;
        }

        public void setIsMatch(String isMatch) {
            this.isMatch = isMatch;
        }

        public void setIsWechatLogin(String isWechatLogin) {
            this.isWechatLogin = isWechatLogin;
        }

        public void setMatchStartTime(String matchStartTime) {
            this.matchStartTime = matchStartTime;
        }

        public void setGuessRule(String guessRule) {
            this.guessRule = guessRule;
        }

        public void setIsDisplay(boolean isDisplay) {
            this.isDisplay = isDisplay;
        }

        public void setCountDown(int countDown) {
            this.countDown = countDown;
        }

        public void setGuessCount(int guessCount) {
            this.guessCount = guessCount;
        }

        public void setGuessForecast(GuessForecastBean guessForecast) {
            this.guessForecast = guessForecast;
        }

        public void setTeams(List<TeamsBean> teams) {
            this.teams = teams;
        }

        public void setTopTenGuessDetailX(List<TopTenGuessDetailBean> topTenGuessDetailX) {
            this.topTenGuessDetailX = topTenGuessDetailX;
        }

        public void setGuessBonuss(List<GuessBonussBean> guessBonuss) {
            this.guessBonuss = guessBonuss;
        }

        public void setGuessTotals(List<GuessTotalsBean> guessTotals) {
            this.guessTotals = guessTotals;
        }

        public void setTop3ByMacthInfos(List<Top3ByMacthInfosBean> top3ByMacthInfos) {
            this.top3ByMacthInfos = top3ByMacthInfos;
        }

        public void setTopTenGuessChampionDetail(List<GuessChampionWinnerVosBean> topTenGuessChampionDetail) {
            this.topTenGuessChampionDetail = topTenGuessChampionDetail;
        }

        public void setTop10AndGod8s(List<List<Top10AndGod8sBean>> top10AndGod8s) {
            this.top10AndGod8s = top10AndGod8s;
        }

        public void setSpeechVideos(List<SpeechVideosBean> speechVideos) {
            this.speechVideos = speechVideos;
        }

        public void setOldGuessTop2(List<OldGuessTop2Bean> oldGuessTop2) {
            this.oldGuessTop2 = oldGuessTop2;
        }

        public void setMatchStartTimes(List<String> matchStartTimes) {
            this.matchStartTimes = matchStartTimes;
        }

        public void setTopTenGuessRecords(List<GuessRecordBean> topTenGuessRecords) {
            this.topTenGuessRecords = topTenGuessRecords;
        }

        public void setGuessChampionTotalVos(List<GuessChampionTotalVosBean> guessChampionTotalVos) {
            this.guessChampionTotalVos = guessChampionTotalVos;
        }

        public void setGuessChampionVo(GuessChampionVoBean guessChampionVo) {
            this.guessChampionVo = guessChampionVo;
        }

        public void setGuessChampionVos(List<GuessChampionVoBean> guessChampionVos) {
            this.guessChampionVos = guessChampionVos;
        }

        public void setTopTenGuessChampionVos(List<GuessChampionVoBean> topTenGuessChampionVos) {
            this.topTenGuessChampionVos = topTenGuessChampionVos;
        }

        public void setUserRoleVos(List<UserRoleVosBean> userRoleVos) {
            this.userRoleVos = userRoleVos;
        }

        public void setTodayGuessChampionVos(List<TodayGuessChampionVosBean> todayGuessChampionVos) {
            this.todayGuessChampionVos = todayGuessChampionVos;
        }

        public void setTodayGuessRecords(List<GuessRecordBean> todayGuessRecords) {
            this.todayGuessRecords = todayGuessRecords;
        }

        public void setTopTenGuessDetail(List<GuessWinnerVosBean> topTenGuessDetail) {
            this.topTenGuessDetail = topTenGuessDetail;
        }

        public void setGuessWinnerVos(List<GuessWinnerVosBean> guessWinnerVos) {
            this.guessWinnerVos = guessWinnerVos;
        }

        public void setGuessRecord(GuessRecordBean guessRecord) {
            this.guessRecord = guessRecord;
        }

        public void setGuessRecords(List<GuessRecordBean> guessRecords) {
            this.guessRecords = guessRecords;
        }

        public void setGuessIndexNo(String guessIndexNo) {
            this.guessIndexNo = guessIndexNo;
        }

        public boolean isResultShow() {
            return resultShow;
        }

        public void setResultShow(boolean resultShow) {
            this.resultShow = resultShow;
        }

        public void setGuessWinnerVosFour(List<GuessWinnerVosFourBean> guessWinnerVosFour) {
            this.guessWinnerVosFour = guessWinnerVosFour;
        }

        public void setTopTenGuessFourDetail(List<TopTenGuessFourDetailBean> topTenGuessFourDetail) {
            this.topTenGuessFourDetail = topTenGuessFourDetail;
        }

        public void setTopTenVxiuVos(List<TopTenVxiuVosBean> topTenVxiuVos) {
            this.topTenVxiuVos = topTenVxiuVos;
        }

        public void setGuessChampionWinnerVos(List<GuessChampionWinnerVosBean> guessChampionWinnerVos) {
            this.guessChampionWinnerVos = guessChampionWinnerVos;
        }

        public String getMatchInfo() {
            return matchInfo;
        }

        public void setMatchInfo(String matchInfo) {
            this.matchInfo = matchInfo;
        }

        public List<GuessChampionWinnerVosBean> getGuessChampionWinnerVos() {
            return guessChampionWinnerVos;
        }

        /**
         * One team entry whose natural order is ascending teamNum, so a list of teams can be
         * sorted with Collections.sort or List.sort(null) without passing a comparator.
         */
        public static class TeamsBean implements Comparable<TeamsBean> {

            /**
             * id and teamNum are ints, while teamId and teamNo are strings. Only teamNum takes
             * part in compareTo, and none of them takes part in equals, which is not overridden.
             */
            private int id;
            private String type;
            private String teamId;
            private String teamNo;
            private String teamPwd;
            private String teamName;
            private String color;
            private String status;
            private String isFinal;
            private String isModify;
            /**
             * Typed Object, so its Java type depends on the JSON shape: a String, Double, Boolean,
             * Map or List, or null.
             */
            private Object teamDesc;
            private String remark;
            private int teamNum;
            private int teamMemberCount;
            /**
             * Read into a long: Gson accepts a whole JSON number or a numeric string and fails the
             * parse on a fraction; an absent value leaves 0.
             */
            private long createTime;

            public int getId() {
                return id;
            }

            public String getType() {
                return type;
            }

            public String getTeamId() {
                return teamId;
            }

            public String getTeamNo() {
                return teamNo;
            }

            public String getTeamPwd() {
                return teamPwd;
            }

            public String getTeamName() {
                return teamName;
            }

            public String getColor() {
                return color;
            }

            public String getStatus() {
                return status;
            }

            public String getIsFinal() {
                return isFinal;
            }

            public String getIsModify() {
                return isModify;
            }

            public Object getTeamDesc() {
                return teamDesc;
            }

            public String getRemark() {
                return remark;
            }

            public int getTeamNum() {
                return teamNum;
            }

            public int getTeamMemberCount() {
                return teamMemberCount;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setTeamId(String teamId) {
                this.teamId = teamId;
            }

            public void setTeamNo(String teamNo) {
                this.teamNo = teamNo;
            }

            public void setTeamPwd(String teamPwd) {
                this.teamPwd = teamPwd;
            }

            public void setTeamName(String teamName) {
                this.teamName = teamName;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setIsFinal(String isFinal) {
                this.isFinal = isFinal;
            }

            public void setIsModify(String isModify) {
                this.isModify = isModify;
            }

            public void setTeamDesc(Object teamDesc) {
                this.teamDesc = teamDesc;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public void setTeamNum(int teamNum) {
                this.teamNum = teamNum;
            }

            public void setTeamMemberCount(int teamMemberCount) {
                this.teamMemberCount = teamMemberCount;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            /**
             * Orders teams by ascending teamNum through the sign of a difference: teamNum 3
             * against 5 gives 3 - 5 = -2, so team 3 comes first, and equal numbers give 0. It
             * reads its own value through getTeamNum and the other's field directly, which return
             * the same value. A null argument throws NullPointerException at o.teamNum; the
             * NonNull annotation only documents that rule.
             */
            @Override
            public int compareTo(@NonNull TeamsBean o) {
                // Equal teamNum values give 0 while equals is not overridden. A TreeSet or TreeMap
                // keyed by teams therefore keeps only one team per teamNum, whereas
                // Collections.sort is stable and keeps equal teams in their original relative
                // order.
                return this.getTeamNum() - o.teamNum;
            }
        }

        /**
         * A winner-list entry in which most fields are typed Object, so Gson fills them by JSON
         * shape. Its JSON key matchInfo lands in the field matchInfoX.
         */
        public static class TopTenGuessDetailBean {

            /**
             * Typed Object: a JSON number such as 1001 arrives as the Double 1001.0 under Gson's
             * default. String.valueOf then gives "1001.0" rather than "1001", while a JSON string
             * stays a String.
             */
            private Object userId;
            private Object userName;
            private Object headUrl;
            private String nickName;
            /**
             * Gson reads and writes this field under the key matchInfo. Renaming the Java field
             * leaves the key unchanged, and removing the annotation would move the key to
             * matchInfoX.
             */
            @SerializedName("matchInfo")
            private String matchInfoX;
            private int winnerCount;
            /**
             * A double here, while GuessBonussBean and GuessTotalsBean declare bonus as int. A
             * value such as 12.5 is kept here but would fail the parse in those beans.
             */
            private double bonus;
            private String remark;
            /**
             * Carried as received; nothing in this class orders entries by sortNum, so any ranking
             * by it is done by the reader.
             */
            private int sortNum;
            private Object guessContent;
            /**
             * Object-typed time value: a JSON number reaches it as a Double, whereas beans with a
             * long createTime get a long.
             */
            private Object createTime;
            private Object status;
            private Object winnerId;
            private Object winnerContent;

            public Object getUserId() {
                return userId;
            }

            public Object getUserName() {
                return userName;
            }

            public Object getHeadUrl() {
                return headUrl;
            }

            public String getNickName() {
                return nickName;
            }

            public String getMatchInfoX() {
                return matchInfoX;
            }

            public int getWinnerCount() {
                return winnerCount;
            }

            public double getBonus() {
                return bonus;
            }

            public String getRemark() {
                return remark;
            }

            public int getSortNum() {
                return sortNum;
            }

            public Object getGuessContent() {
                return guessContent;
            }

            public Object getCreateTime() {
                return createTime;
            }

            public Object getStatus() {
                return status;
            }

            public Object getWinnerId() {
                return winnerId;
            }

            public Object getWinnerContent() {
                return winnerContent;
            }

            public void setUserId(Object userId) {
                this.userId = userId;
            }

            public void setUserName(Object userName) {
                this.userName = userName;
            }

            public void setHeadUrl(Object headUrl) {
                this.headUrl = headUrl;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public void setMatchInfoX(String matchInfoX) {
                this.matchInfoX = matchInfoX;
            }

            public void setWinnerCount(int winnerCount) {
                this.winnerCount = winnerCount;
            }

            public void setBonus(double bonus) {
                this.bonus = bonus;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public void setSortNum(int sortNum) {
                this.sortNum = sortNum;
            }

            public void setGuessContent(Object guessContent) {
                this.guessContent = guessContent;
            }

            public void setCreateTime(Object createTime) {
                this.createTime = createTime;
            }

            public void setStatus(Object status) {
                this.status = status;
            }

            public void setWinnerId(Object winnerId) {
                this.winnerId = winnerId;
            }

            public void setWinnerContent(Object winnerContent) {
                this.winnerContent = winnerContent;
            }
        }

        /**
         * One bonus row. bonus is an int, so Gson reads 10 or 10.0 as 10 and fails the whole parse
         * on 10.5.
         */
        public static class GuessBonussBean {

            private int id;
            private String bonusId;
            private int bonus;
            private String status;
            /**
             * Typed Object, unlike the String remark of most other beans here. Reading it as text
             * needs an instanceof check or String.valueOf, which turns null into "null".
             */
            private Object remark;
            private String matchInfo;
            private long createTime;

            public int getId() {
                return id;
            }

            public String getBonusId() {
                return bonusId;
            }

            public int getBonus() {
                return bonus;
            }

            public String getStatus() {
                return status;
            }

            public Object getRemark() {
                return remark;
            }

            public String getMatchInfo() {
                return matchInfo;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setBonusId(String bonusId) {
                this.bonusId = bonusId;
            }

            public void setBonus(int bonus) {
                this.bonus = bonus;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setRemark(Object remark) {
                this.remark = remark;
            }

            public void setMatchInfo(String matchInfo) {
                this.matchInfo = matchInfo;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }
        }

        /**
         * A total row whose teamNum is a String, while TeamsBean.teamNum is an int, so comparing
         * the two needs a conversion. For example, Integer.parseInt("3") gives 3, and parseInt
         * throws NumberFormatException on null or on text that is not a number.
         */
        public static class GuessTotalsBean {

            private int id;
            private String indexNo;
            private String totalId;
            private int bonus;
            private String teamNum;
            private String teamId;
            private int sortNum;
            private String matchInfo;
            private String headUrl;
            private long createTime;
            private String remark;
            private String status;
            private String teamName;

            public int getId() {
                return id;
            }

            public String getIndexNo() {
                return indexNo;
            }

            public String getTotalId() {
                return totalId;
            }

            public int getBonus() {
                return bonus;
            }

            public String getTeamNum() {
                return teamNum;
            }

            public String getTeamId() {
                return teamId;
            }

            public int getSortNum() {
                return sortNum;
            }

            public String getMatchInfo() {
                return matchInfo;
            }

            public String getHeadUrl() {
                return headUrl;
            }

            public long getCreateTime() {
                return createTime;
            }

            public String getRemark() {
                return remark;
            }

            public String getStatus() {
                return status;
            }

            public String getTeamName() {
                return teamName;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setIndexNo(String indexNo) {
                this.indexNo = indexNo;
            }

            public void setTotalId(String totalId) {
                this.totalId = totalId;
            }

            public void setBonus(int bonus) {
                this.bonus = bonus;
            }

            public void setTeamNum(String teamNum) {
                this.teamNum = teamNum;
            }

            public void setTeamId(String teamId) {
                this.teamId = teamId;
            }

            public void setSortNum(int sortNum) {
                this.sortNum = sortNum;
            }

            public void setMatchInfo(String matchInfo) {
                this.matchInfo = matchInfo;
            }

            public void setHeadUrl(String headUrl) {
                this.headUrl = headUrl;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setTeamName(String teamName) {
                this.teamName = teamName;
            }
        }

        /**
         * Same shape as Top10AndGod8sBean, except that type is Object here, so the two classes
         * cannot stand in for each other even where the JSON looks alike.
         */
        public static class Top3ByMacthInfosBean {

            private String headUrl;
            private String nickName;
            private String userId;
            private String matchInfo;
            /**
             * Object-typed: a JSON string stays a String and a number becomes a Double, so compare
             * it through String.valueOf or an instanceof check.
             */
            private Object type;
            /**
             * Primitive int: an absent admireCount reads as 0.
             */
            private int admireCount;

            public String getHeadUrl() {
                return headUrl;
            }

            public String getNickName() {
                return nickName;
            }

            public String getUserId() {
                return userId;
            }

            public String getMatchInfo() {
                return matchInfo;
            }

            public Object getType() {
                return type;
            }

            public int getAdmireCount() {
                return admireCount;
            }

            public void setHeadUrl(String headUrl) {
                this.headUrl = headUrl;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public void setMatchInfo(String matchInfo) {
                this.matchInfo = matchInfo;
            }

            public void setType(Object type) {
                this.type = type;
            }

            public void setAdmireCount(int admireCount) {
                this.admireCount = admireCount;
            }
        }

        /**
         * Element type of the inner lists of top10AndGod8s; one object per entry in each group.
         */
        public static class Top10AndGod8sBean {

            private String headUrl;
            private String nickName;
            private String userId;
            private String matchInfo;
            /**
             * A String here, but Object in Top3ByMacthInfosBean and OldGuessTop2Bean. A JSON
             * number in this key is read as its text, so 2 becomes "2".
             */
            private String type;
            private int admireCount;

            public String getHeadUrl() {
                return headUrl;
            }

            public String getNickName() {
                return nickName;
            }

            public String getUserId() {
                return userId;
            }

            public String getMatchInfo() {
                return matchInfo;
            }

            public String getType() {
                return type;
            }

            public int getAdmireCount() {
                return admireCount;
            }

            public void setHeadUrl(String headUrl) {
                this.headUrl = headUrl;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public void setMatchInfo(String matchInfo) {
                this.matchInfo = matchInfo;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setAdmireCount(int admireCount) {
                this.admireCount = admireCount;
            }
        }

        /**
         * Two strings only; content is returned as received, with no parsing or trimming.
         */
        public static class SpeechVideosBean {

            private String content;
            private String remark;

            public String getContent() {
                return content;
            }

            public String getRemark() {
                return remark;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }
        }

        /**
         * Same fields as Top3ByMacthInfosBean, except that its matchInfo key lands in matchInfoX
         * and admireCount is Object.
         */
        public static class OldGuessTop2Bean {

            private String headUrl;
            private String nickName;
            private String userId;
            /**
             * As in TopTenGuessDetailBean, the key matchInfo fills matchInfoX; the accessors are
             * getMatchInfoX and setMatchInfoX.
             */
            @SerializedName("matchInfo")
            private String matchInfoX;
            private Object type;
            /**
             * Object rather than int: a count of 5 arrives as the Double 5.0, so a cast to Integer
             * throws ClassCastException. Convert it through Number.intValue, which turns 5.0 into
             * 5.
             */
            private Object admireCount;

            public String getHeadUrl() {
                return headUrl;
            }

            public String getNickName() {
                return nickName;
            }

            public String getUserId() {
                return userId;
            }

            public String getMatchInfoX() {
                return matchInfoX;
            }

            public Object getType() {
                return type;
            }

            public Object getAdmireCount() {
                return admireCount;
            }

            public void setHeadUrl(String headUrl) {
                this.headUrl = headUrl;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public void setMatchInfoX(String matchInfoX) {
                this.matchInfoX = matchInfoX;
            }

            public void setType(Object type) {
                this.type = type;
            }

            public void setAdmireCount(Object admireCount) {
                this.admireCount = admireCount;
            }
        }

        /**
         * An id and URL pair, both held as strings exactly as received; nothing here checks that
         * the URL is well formed.
         */
        public static class TopTenVxiuVosBean {

            private String vxiuId;
            private String vxiuUrl;

            public String getVxiuId() {
                return vxiuId;
            }

            public String getVxiuUrl() {
                return vxiuUrl;
            }

            public void setVxiuId(String vxiuId) {
                this.vxiuId = vxiuId;
            }

            public void setVxiuUrl(String vxiuUrl) {
                this.vxiuUrl = vxiuUrl;
            }
        }

        /**
         * Implements Serializable without a declared serialVersionUID, so the JVM derives one from
         * the class shape. Adding, removing or retyping a field changes it, and bytes written
         * before the change then fail to read with InvalidClassException. As a static nested class
         * it carries no reference to DataBean, which is not Serializable.
         */
        public static class TodayGuessChampionVosBean implements Serializable{

            private String championHeadUrl;
            private String championId;
            private String championNickName;
            private String championUserId;
            private long createTime;
            private String headUrl;
            private String matchInfo;
            private String nickName;
            /**
             * Object field in a Serializable class: writing the bean succeeds only if the value
             * held at that moment is itself Serializable, otherwise ObjectOutputStream throws
             * NotSerializableException.
             */
            private Object remark;
            private String status;
            private String userId;

            public String getChampionHeadUrl() {
                return championHeadUrl;
            }

            public String getChampionId() {
                return championId;
            }

            public String getChampionNickName() {
                return championNickName;
            }

            public String getChampionUserId() {
                return championUserId;
            }

            public long getCreateTime() {
                return createTime;
            }

            public String getHeadUrl() {
                return headUrl;
            }

            public String getMatchInfo() {
                return matchInfo;
            }

            public String getNickName() {
                return nickName;
            }

            public Object getRemark() {
                return remark;
            }

            public String getStatus() {
                return status;
            }

            public String getUserId() {
                return userId;
            }

            public void setChampionHeadUrl(String championHeadUrl) {
                this.championHeadUrl = championHeadUrl;
            }

            public void setChampionId(String championId) {
                this.championId = championId;
            }

            public void setChampionNickName(String championNickName) {
                this.championNickName = championNickName;
            }

            public void setChampionUserId(String championUserId) {
                this.championUserId = championUserId;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public void setHeadUrl(String headUrl) {
                this.headUrl = headUrl;
            }

            public void setMatchInfo(String matchInfo) {
                this.matchInfo = matchInfo;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public void setRemark(Object remark) {
                this.remark = remark;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }
        }

        /**
         * Its natural order is by userId; see compareTo. Entries whose userId counts as empty
         * sort after all others and compare equal to each other.
         */
        public static class UserRoleVosBean implements Comparable<UserRoleVosBean>{

            /**
             * The only field compareTo reads. Changing it through setUserId while the entry sits
             * in a sorted structure such as a TreeSet leaves that structure ordered by the old
             * value.
             */
            private String userId;
            private String type;
            private String sex;
            private String headUrl;
            private String nickName;
            private String userName;
            private String role;
            private String roleName;
            private String roleId;
            private String status;
            private String remark;
            private String backgroundUrl;
            private long createTime;

            public String getUserId() {
                return userId;
            }

            public String getType() {
                return type;
            }

            public String getSex() {
                return sex;
            }

            public String getHeadUrl() {
                return headUrl;
            }

            public String getNickName() {
                return nickName;
            }

            public String getUserName() {
                return userName;
            }

            public String getRole() {
                return role;
            }

            public String getRoleName() {
                return roleName;
            }

            public String getRoleId() {
                return roleId;
            }

            public String getStatus() {
                return status;
            }

            public String getRemark() {
                return remark;
            }

            public String getBackgroundUrl() {
                return backgroundUrl;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            public void setHeadUrl(String headUrl) {
                this.headUrl = headUrl;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public void setRole(String role) {
                this.role = role;
            }

            public void setRoleName(String roleName) {
                this.roleName = roleName;
            }

            public void setRoleId(String roleId) {
                this.roleId = roleId;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public void setBackgroundUrl(String backgroundUrl) {
                this.backgroundUrl = backgroundUrl;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            /**
             * A null argument throws NullPointerException at o.getUserId() on either branch; the
             * NonNull annotation only documents that rule.
             */
            @Override
            public int compareTo(@NonNull UserRoleVosBean o) {
                // A userId that counts as empty to CommonUtils.isEmpty sorts after every
                // non-empty one, and two empty userIds compare as 0.
                if (!CommonUtils.isEmpty(this.userId) && !CommonUtils.isEmpty(o.getUserId())) {
                    // Non-empty ids compare as Java strings, code unit by code unit, not as
                    // numbers: "10" against "9" compares '1' with '9', which is negative, so user
                    // "10" sorts before user "9". The nested checks collapse String.compareTo's
                    // result to exactly -1, 0 or 1.
                    if (this.userId.compareTo(o.getUserId()) > 0) {
                        return 1;
                    } else if (this.userId.compareTo(o.getUserId()) < 0) {
                        return -1;
                    } else {
                        return 0;
                    }
                } else {
                    // Boolean.compare orders false before true: this non-empty and o empty gives
                    // compare(false, true) = -1, so this comes first. The reverse gives 1, and
                    // both empty gives compare(true, true) = 0.
                    return Boolean.compare(CommonUtils.isEmpty(this.userId), CommonUtils.isEmpty(o.getUserId()));
                }
            }
        }

        /**
         * A single forecast record; forecastContent is kept as received text, and remark is
         * Object, so its type follows the JSON shape.
         */
        public static class GuessForecastBean {

            private int id;
            private String userId;
            private String forecastId;
            private String forecastContent;
            private String status;
            private Object remark;
            private long createTime;

            public int getId() {
                return id;
            }

            public String getUserId() {
                return userId;
            }

            public String getForecastId() {
                return forecastId;
            }

            public String getForecastContent() {
                return forecastContent;
            }

            public String getStatus() {
                return status;
            }

            public Object getRemark() {
                return remark;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public void setForecastId(String forecastId) {
                this.forecastId = forecastId;
            }

            public void setForecastContent(String forecastContent) {
                this.forecastContent = forecastContent;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setRemark(Object remark) {
                this.remark = remark;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }
        }

        /**
         * Same fields as TopTenGuessDetailBean, except that userId is a String and matchInfo binds
         * without renaming. It also implements Serializable under the same default
         * serialVersionUID rule as TodayGuessChampionVosBean.
         */
        public static class TopTenGuessFourDetailBean implements Serializable {

            /**
             * A String here, so a numeric JSON id is read as its text, 1001 giving "1001", unlike
             * the Object userId of GuessWinnerVosBean, which yields 1001.0.
             */
            private String userId;
            private Object userName;
            private Object headUrl;
            private String nickName;
            private String matchInfo;
            private int winnerCount;
            private double bonus;
            private String remark;
            private int sortNum;
            /**
             * These Object fields sit in a Serializable class, so they must hold Serializable
             * values at the moment the bean is written.
             */
            private Object guessContent;
            private Object createTime;
            private Object status;
            private Object winnerId;
            private Object winnerContent;

            public String getUserId() {
                return userId;
            }

            public Object getUserName() {
                return userName;
            }

            public Object getHeadUrl() {
                return headUrl;
            }

            public String getNickName() {
                return nickName;
            }

            public String getMatchInfo() {
                return matchInfo;
            }

            public int getWinnerCount() {
                return winnerCount;
            }

            public double getBonus() {
                return bonus;
            }

            public String getRemark() {
                return remark;
            }

            public int getSortNum() {
                return sortNum;
            }

            public Object getGuessContent() {
                return guessContent;
            }

            public Object getCreateTime() {
                return createTime;
            }

            public Object getStatus() {
                return status;
            }

            public Object getWinnerId() {
                return winnerId;
            }

            public Object getWinnerContent() {
                return winnerContent;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public void setUserName(Object userName) {
                this.userName = userName;
            }

            public void setHeadUrl(Object headUrl) {
                this.headUrl = headUrl;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public void setMatchInfo(String matchInfo) {
                this.matchInfo = matchInfo;
            }

            public void setWinnerCount(int winnerCount) {
                this.winnerCount = winnerCount;
            }

            public void setBonus(double bonus) {
                this.bonus = bonus;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public void setSortNum(int sortNum) {
                this.sortNum = sortNum;
            }

            public void setGuessContent(Object guessContent) {
                this.guessContent = guessContent;
            }

            public void setCreateTime(Object createTime) {
                this.createTime = createTime;
            }

            public void setStatus(Object status) {
                this.status = status;
            }

            public void setWinnerId(Object winnerId) {
                this.winnerId = winnerId;
            }

            public void setWinnerContent(Object winnerContent) {
                this.winnerContent = winnerContent;
            }
        }

        /**
         * Same fields as TodayGuessChampionVosBean but not Serializable, so ObjectOutputStream
         * rejects it. DataBean uses it for guessChampionVo and two lists.
         */
        public static class GuessChampionVoBean {

            private String championHeadUrl;
            private String championId;
            private String championNickName;
            private String championUserId;
            private long createTime;
            private String headUrl;
            private String matchInfo;
            private String nickName;
            private Object remark;
            private String status;
            private String userId;

            public String getChampionHeadUrl() {
                return championHeadUrl;
            }

            public String getChampionId() {
                return championId;
            }

            public String getChampionNickName() {
                return championNickName;
            }

            public String getChampionUserId() {
                return championUserId;
            }

            public long getCreateTime() {
                return createTime;
            }

            public String getHeadUrl() {
                return headUrl;
            }

            public String getMatchInfo() {
                return matchInfo;
            }

            public String getNickName() {
                return nickName;
            }

            public Object getRemark() {
                return remark;
            }

            public String getStatus() {
                return status;
            }

            public String getUserId() {
                return userId;
            }

            public void setChampionHeadUrl(String championHeadUrl) {
                this.championHeadUrl = championHeadUrl;
            }

            public void setChampionId(String championId) {
                this.championId = championId;
            }

            public void setChampionNickName(String championNickName) {
                this.championNickName = championNickName;
            }

            public void setChampionUserId(String championUserId) {
                this.championUserId = championUserId;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public void setHeadUrl(String headUrl) {
                this.headUrl = headUrl;
            }

            public void setMatchInfo(String matchInfo) {
                this.matchInfo = matchInfo;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public void setRemark(Object remark) {
                this.remark = remark;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }
        }

        /**
         * A champion total row. bonus and sortNum are ints, so fractional JSON numbers in either
         * fail the parse, and absent ones read as 0.
         */
        public static class GuessChampionTotalVosBean {

            private String totalId;
            private String championUserId;
            private String championNickName;
            private String championHeadUrl;
            private int bonus;
            private int sortNum;
            private String matchInfo;
            private long createTime;
            private String remark;
            private String status;

            public String getTotalId() {
                return totalId;
            }

            public String getChampionUserId() {
                return championUserId;
            }

            public String getChampionNickName() {
                return championNickName;
            }

            public String getChampionHeadUrl() {
                return championHeadUrl;
            }

            public int getBonus() {
                return bonus;
            }

            public int getSortNum() {
                return sortNum;
            }

            public String getMatchInfo() {
                return matchInfo;
            }

            public long getCreateTime() {
                return createTime;
            }

            public String getRemark() {
                return remark;
            }

            public String getStatus() {
                return status;
            }

            public void setTotalId(String totalId) {
                this.totalId = totalId;
            }

            public void setChampionUserId(String championUserId) {
                this.championUserId = championUserId;
            }

            public void setChampionNickName(String championNickName) {
                this.championNickName = championNickName;
            }

            public void setChampionHeadUrl(String championHeadUrl) {
                this.championHeadUrl = championHeadUrl;
            }

            public void setBonus(int bonus) {
                this.bonus = bonus;
            }

            public void setSortNum(int sortNum) {
                this.sortNum = sortNum;
            }

            public void setMatchInfo(String matchInfo) {
                this.matchInfo = matchInfo;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public void setStatus(String status) {
                this.status = status;
            }
        }

        /**
         * A champion winner entry mixing typed and Object fields. Counts, bonus and sortNum are
         * ints, and the winner champion ids and names are strings. The guessed champion id and
         * name, userId, status, winnerId and createTime are Object, so their Java type follows the
         * JSON shape.
         */
        public static class GuessChampionWinnerVosBean implements Serializable{

            private Object createTime;
            private Object guessChampionNickName;
            /**
             * Comparing this with winnerChampionUserId needs care. A numeric JSON id arrives here
             * as a Double such as 7.0 but there as the text "7", so String.valueOf on this one
             * gives "7.0" and equals fails.
             */
            private Object guessChampionUserId;
            private String matchInfo;
            private String nickName;
            private Object status;
            private Object userId;
            /**
             * Primitive int: an absent winnerChampionCount reads as 0.
             */
            private int winnerChampionCount;
            private String winnerChampionNickName;
            private String winnerChampionUserId;
            private Object winnerId;
            private int bonus;
            private int sortNum;
            private String remark;

            public Object getCreateTime() {
                return createTime;
            }

            public Object getGuessChampionNickName() {
                return guessChampionNickName;
            }

            public Object getGuessChampionUserId() {
                return guessChampionUserId;
            }

            public String getMatchInfo() {
                return matchInfo;
            }

            public String getNickName() {
                return nickName;
            }

            public Object getStatus() {
                return status;
            }

            public Object getUserId() {
                return userId;
            }

            public int getWinnerChampionCount() {
                return winnerChampionCount;
            }

            public String getWinnerChampionNickName() {
                return winnerChampionNickName;
            }

            public String getWinnerChampionUserId() {
                return winnerChampionUserId;
            }

            public Object getWinnerId() {
                return winnerId;
            }

            public int getBonus() {
                return bonus;
            }

            public int getSortNum() {
                return sortNum;
            }

            public String getRemark() {
                return remark;
            }

            public void setCreateTime(Object createTime) {
                this.createTime = createTime;
            }

            public void setGuessChampionNickName(Object guessChampionNickName) {
                this.guessChampionNickName = guessChampionNickName;
            }

            public void setGuessChampionUserId(Object guessChampionUserId) {
                this.guessChampionUserId = guessChampionUserId;
            }

            public void setMatchInfo(String matchInfo) {
                this.matchInfo = matchInfo;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public void setStatus(Object status) {
                this.status = status;
            }

            public void setUserId(Object userId) {
                this.userId = userId;
            }

            public void setWinnerChampionCount(int winnerChampionCount) {
                this.winnerChampionCount = winnerChampionCount;
            }

            public void setWinnerChampionNickName(String winnerChampionNickName) {
                this.winnerChampionNickName = winnerChampionNickName;
            }

            public void setWinnerChampionUserId(String winnerChampionUserId) {
                this.winnerChampionUserId = winnerChampionUserId;
            }

            public void setWinnerId(Object winnerId) {
                this.winnerId = winnerId;
            }

            public void setBonus(int bonus) {
                this.bonus = bonus;
            }

            public void setSortNum(int sortNum) {
                this.sortNum = sortNum;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }
        }

        /**
         * A winner entry used by both topTenGuessDetail and guessWinnerVos. It has the fields of
         * TopTenGuessDetailBean plus the isInstant flag, and binds matchInfo without renaming.
         */
        public static class GuessWinnerVosBean implements Serializable {

            private Object userId;
            private Object userName;
            private Object headUrl;
            private String nickName;
            private String matchInfo;
            private int winnerCount;
            /**
             * A double, so fractional amounts such as 12.5 are kept.
             */
            private double bonus;
            private String remark;
            private int sortNum;
            private Object guessContent;
            /**
             * Object here, while GuessRecordBean has a long createTime. A JSON number such as
             * 1234567890123 arrives as a Double, exact because it is below 2^53, so longValue()
             * returns the same number.
             */
            private Object createTime;
            private Object status;
            private Object winnerId;
            private Object winnerContent;
            /**
             * Gson binds this to the key isInstant, the field name. The accessors isInstant and
             * setInstant follow the JavaBeans form of a property named instant, which matters only
             * to tools that go by accessors rather than fields. An absent value reads as false.
             */
            private boolean isInstant;

            public Object getUserId() {
                return userId;
            }

            public Object getUserName() {
                return userName;
            }

            public Object getHeadUrl() {
                return headUrl;
            }

            public String getNickName() {
                return nickName;
            }

            public String getMatchInfo() {
                return matchInfo;
            }

            public int getWinnerCount() {
                return winnerCount;
            }

            public double getBonus() {
                return bonus;
            }

            public String getRemark() {
                return remark;
            }

            public int getSortNum() {
                return sortNum;
            }

            public Object getGuessContent() {
                return guessContent;
            }

            public Object getCreateTime() {
                return createTime;
            }

            public Object getStatus() {
                return status;
            }

            public Object getWinnerId() {
                return winnerId;
            }

            public Object getWinnerContent() {
                return winnerContent;
            }

            public boolean isInstant() {
                return isInstant;
            }

            public void setUserId(Object userId) {
                this.userId = userId;
            }

            public void setUserName(Object userName) {
                this.userName = userName;
            }

            public void setHeadUrl(Object headUrl) {
                this.headUrl = headUrl;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public void setMatchInfo(String matchInfo) {
                this.matchInfo = matchInfo;
            }

            public void setWinnerCount(int winnerCount) {
                this.winnerCount = winnerCount;
            }

            public void setBonus(double bonus) {
                this.bonus = bonus;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public void setSortNum(int sortNum) {
                this.sortNum = sortNum;
            }

            public void setGuessContent(Object guessContent) {
                this.guessContent = guessContent;
            }

            public void setCreateTime(Object createTime) {
                this.createTime = createTime;
            }

            public void setStatus(Object status) {
                this.status = status;
            }

            public void setWinnerId(Object winnerId) {
                this.winnerId = winnerId;
            }

            public void setWinnerContent(Object winnerContent) {
                this.winnerContent = winnerContent;
            }

            public void setInstant(boolean isInstant) {
                this.isInstant = isInstant;
            }
        }

        /**
         * One guess record, used by guessRecord and three record lists on DataBean. Unlike the
         * winner beans, its guessContent and userId are strings and its createTime is a long.
         */
        public static class GuessRecordBean implements Serializable{

            private int id;
            private String userId;
            private String indexNo;
            private String matchInfo;
            private String guessContent;
            private String recordId;
            private String headUrl;
            private String nickName;
            private String teamName;
            /**
             * Primitive int: an absent count reads as 0, and a fraction fails the parse.
             */
            private int count;
            private String status;
            private Object remark;
            private long createTime;
            /**
             * teamId and teamName are copied values, and no reference to a TeamsBean is kept.
             * Linking a record to a team means matching teamId strings with equals.
             */
            private String teamId;

            public int getId() {
                return id;
            }

            public String getUserId() {
                return userId;
            }

            public String getIndexNo() {
                return indexNo;
            }

            public String getMatchInfo() {
                return matchInfo;
            }

            public String getGuessContent() {
                return guessContent;
            }

            public String getRecordId() {
                return recordId;
            }

            public String getHeadUrl() {
                return headUrl;
            }

            public String getNickName() {
                return nickName;
            }

            public String getTeamName() {
                return teamName;
            }

            public int getCount() {
                return count;
            }

            public String getStatus() {
                return status;
            }

            public Object getRemark() {
                return remark;
            }

            public long getCreateTime() {
                return createTime;
            }

            public String getTeamId() {
                return teamId;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public void setIndexNo(String indexNo) {
                this.indexNo = indexNo;
            }

            public void setMatchInfo(String matchInfo) {
                this.matchInfo = matchInfo;
            }

            public void setGuessContent(String guessContent) {
                this.guessContent = guessContent;
            }

            public void setRecordId(String recordId) {
                this.recordId = recordId;
            }

            public void setHeadUrl(String headUrl) {
                this.headUrl = headUrl;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public void setTeamName(String teamName) {
                this.teamName = teamName;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setRemark(Object remark) {
                this.remark = remark;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public void setTeamId(String teamId) {
                this.teamId = teamId;
            }
        }

        /**
         * Mirrors GuessWinnerVosBean but drops isInstant and has a String userId. It implements
         * Serializable under the same default serialVersionUID rule as the other Serializable
         * entries here.
         */
        public static class GuessWinnerVosFourBean implements Serializable{

            /**
             * Because userId is a String here and Object in GuessWinnerVosBean, the same JSON id
             * 1001 reads as "1001" in this bean but as the Double 1001.0 there.
             */
            private String userId;
            private Object userName;
            private Object headUrl;
            private String nickName;
            private String matchInfo;
            private int winnerCount;
            /**
             * A double, so a fractional amount such as 12.5 is kept rather than failing the parse
             * as it would in the int bonus fields.
             */
            private double bonus;
            private String remark;
            private int sortNum;
            private Object guessContent;
            private Object createTime;
            private Object status;
            private Object winnerId;
            private Object winnerContent;

            public String getUserId() {
                return userId;
            }

            public Object getUserName() {
                return userName;
            }

            public Object getHeadUrl() {
                return headUrl;
            }

            public String getNickName() {
                return nickName;
            }

            public String getMatchInfo() {
                return matchInfo;
            }

            public int getWinnerCount() {
                return winnerCount;
            }

            public double getBonus() {
                return bonus;
            }

            public String getRemark() {
                return remark;
            }

            public int getSortNum() {
                return sortNum;
            }

            public Object getGuessContent() {
                return guessContent;
            }

            public Object getCreateTime() {
                return createTime;
            }

            public Object getStatus() {
                return status;
            }

            public Object getWinnerId() {
                return winnerId;
            }

            public Object getWinnerContent() {
                return winnerContent;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public void setUserName(Object userName) {
                this.userName = userName;
            }

            public void setHeadUrl(Object headUrl) {
                this.headUrl = headUrl;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public void setMatchInfo(String matchInfo) {
                this.matchInfo = matchInfo;
            }

            public void setWinnerCount(int winnerCount) {
                this.winnerCount = winnerCount;
            }

            public void setBonus(double bonus) {
                this.bonus = bonus;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public void setSortNum(int sortNum) {
                this.sortNum = sortNum;
            }

            public void setGuessContent(Object guessContent) {
                this.guessContent = guessContent;
            }

            public void setCreateTime(Object createTime) {
                this.createTime = createTime;
            }

            public void setStatus(Object status) {
                this.status = status;
            }

            public void setWinnerId(Object winnerId) {
                this.winnerId = winnerId;
            }

            public void setWinnerContent(Object winnerContent) {
                this.winnerContent = winnerContent;
            }
        }
    }
}
