/*
 * Models the data for one match as a tree of Serializable beans. The top level holds match flags,
 * timing and paging values, the caller's own team, every team, judges, admire records, team counts
 * and two lists of role comments. Teams nest members and members nest per-work entries, so the
 * object graph runs MatchTeam to TeamVosBean to TeamMemberVosBean to TeamMemberCommonVosBean.
 * Every accessor stores or returns the same reference with no copying, checking or defaulting, so
 * lists are shared with callers and reference fields stay null until set. Several yes/no values
 * are Strings rather than booleans, and some fields are typed Object.
 */
package com.dornelin.spacetime.bean.new_;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization walks the whole graph, so every List implementation and every value put into
 * an Object-typed field must itself be serializable, or writeObject throws
 * NotSerializableException.
 */
public class MatchTeam implements Serializable {

    private String title;
    /**
     * isMatch and isFinal are Strings, so an unset flag reads as null rather than false, and
     * callers must compare string values and allow for null.
     */
    private String isMatch;
    private String backgroundImgUrl;
    private String pageInfo;
    private String isFinal;
    /**
     * The primitive fields scrollState, matchTotalTime, countDown and godEightNum read as 0, and
     * the boolean fields read as false, when never set; an explicit 0 or false looks the same.
     */
    private int scrollState;
    private boolean isJudges;
    private int matchTotalTime;
    private boolean isMyMatch;
    private boolean isHaveMatch;
    private long countDown;
    private int godEightNum;
    /**
     * myTeam has the same type as the entries of teamVos; if the same object is stored in both
     * places, a change made through one is seen through the other, because neither setter copies.
     */
    private TeamVosBean myTeam;
    private List<TeamVosBean> teamVos;
    /**
     * Holds MatchTeam.Judges, which adds a type field; it is unrelated to the boolean isJudges
     * even though their setter names are close.
     */
    private List<Judges> judgesList;
    private List<AsAdmireVosBean> asAdmireVos;
    private List<TeamCounts> teamCounts;
    private List<RoleCommentVosBean> roleCommentVos;
    /**
     * The accessors for this field are named with a trailing "s". Under JavaBeans naming the
     * property is therefore roleCommentVosForTwoDaysAgos, while a field-based reader sees
     * roleCommentVosForTwoDaysAgo, so the key depends on how the bean is read or written.
     */
    private List<RoleCommentVosForTwoDaysAgoBean> roleCommentVosForTwoDaysAgo;

    public List<AsAdmireVosBean> getAsAdmireVos() {
        return asAdmireVos;
    }

    public String getBackgroundImgUrl() {
        return backgroundImgUrl;
    }

    public long getCountDown() {
        return countDown;
    }

    public int getGodEightNum() {
        return godEightNum;
    }

    public String getIsFinal() {
        return isFinal;
    }

    public String getIsMatch() {
        return isMatch;
    }

    public List<Judges> getJudgesList() {
        return judgesList;
    }

    public int getMatchTotalTime() {
        return matchTotalTime;
    }

    public TeamVosBean getMyTeam() {
        return myTeam;
    }

    public String getPageInfo() {
        return pageInfo;
    }

    public List<RoleCommentVosBean> getRoleCommentVos() {
        return roleCommentVos;
    }

    public List<RoleCommentVosForTwoDaysAgoBean> getRoleCommentVosForTwoDaysAgos() {
        return roleCommentVosForTwoDaysAgo;
    }

    public int getScrollState() {
        return scrollState;
    }

    public List<TeamCounts> getTeamCounts() {
        return teamCounts;
    }

    public List<TeamVosBean> getTeamVos() {
        return teamVos;
    }

    public String getTitle() {
        return title;
    }


    /**
     * By bean naming, isHaveMatch() and setHaveMatch() form the property "haveMatch", while the
     * field is called isHaveMatch. isJudges and isMyMatch follow the same pattern, so
     * accessor-based and field-based readers use different key names.
     */
    public boolean isHaveMatch() {
        return isHaveMatch;
    }

    public boolean isJudges() {
        return isJudges;
    }

    public boolean isMyMatch() {
        return isMyMatch;
    }

    public void setAsAdmireVos(List<AsAdmireVosBean> asAdmireVos) {
        this.asAdmireVos = asAdmireVos;
    }

    public void setBackgroundImgUrl(String backgroundImgUrl) {
        this.backgroundImgUrl = backgroundImgUrl;
    }

    public void setCountDown(long countDown) {
        this.countDown = countDown;
    }

    public void setGodEightNum(int godEightNum) {
        this.godEightNum = godEightNum;
    }

    /**
     * The assignment needs no "this." because the parameter name differs from the field name;
     * isJudges and isMyMatch work the same way.
     */
    public void setHaveMatch(boolean haveMatch) {
        isHaveMatch = haveMatch;
    }

    public void setIsFinal(String isFinal) {
        this.isFinal = isFinal;
    }

    public void setIsMatch(String isMatch) {
        this.isMatch = isMatch;
    }

    /**
     * Takes the boolean isJudges flag and leaves judgesList untouched; the list can be replaced
     * only through setJudgesList.
     */
    public void setJudges(boolean judges) {
        isJudges = judges;
    }

    /**
     * Stores the list as given: a null argument clears it, and later changes to the caller's list
     * show up here.
     */
    public void setJudgesList(List<Judges> judgesList) {
        this.judgesList = judgesList;
    }

    public void setMatchTotalTime(int matchTotalTime) {
        this.matchTotalTime = matchTotalTime;
    }

    public void setMyMatch(boolean myMatch) {
        isMyMatch = myMatch;
    }

    public void setMyTeam(TeamVosBean myTeam) {
        this.myTeam = myTeam;
    }

    public void setPageInfo(String pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setRoleCommentVos(List<RoleCommentVosBean> roleCommentVos) {
        this.roleCommentVos = roleCommentVos;
    }

    /**
     * The argument goes into roleCommentVosForTwoDaysAgo, the field without the trailing "s".
     */
    public void setRoleCommentVosForTwoDaysAgos(List<RoleCommentVosForTwoDaysAgoBean> roleCommentVosForTwoDaysAgos) {
        this.roleCommentVosForTwoDaysAgo = roleCommentVosForTwoDaysAgos;
    }

    public void setScrollState(int scrollState) {
        this.scrollState = scrollState;
    }

    public void setTeamCounts(List<TeamCounts> teamCounts) {
        this.teamCounts = teamCounts;
    }

    public void setTeamVos(List<TeamVosBean> teamVos) {
        this.teamVos = teamVos;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    /**
     * Judge entry that travels with the match when serialized; it carries a type string that
     * MatchNew.Judges does not have.
     */
    public static class Judges implements Serializable {

        private String headUrl;
        private String roleName;
        private String type;
        private String userId;
        private String nickName;

        public String getHeadUrl() {
            return headUrl;
        }

        public String getNickName() {
            return nickName;
        }

        public String getRoleName() {
            return roleName;
        }

        public String getType() {
            return type;
        }

        public String getUserId() {
            return userId;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    /**
     * One team, found either in teamVos or as myTeam; its members sit in teamMemberVos.
     */
    public static class TeamVosBean implements Serializable {

        /**
         * remark, teamDesc and type are typed Object, so whatever is assigned comes back
         * unchanged, and callers must check the runtime type before casting.
         */
        private Object remark;
        private Object teamDesc;
        private Object type;

        private String isMatch;
        private String teamNo;
        private String teamPwd;
        private String status;

        private String roleType;//角色类型

        private String isGuessSize;
        private String guessSizeText;
        private String isFinal;
        /**
         * indexNo and createTime are primitives, so an unset value reads as 0.
         */
        private int indexNo;
        private String color;
        private long createTime;
        private String teamName;
        /**
         * teamNum and totalAdmireCount are Strings; numeric use needs parsing, and
         * Integer.parseInt throws NumberFormatException on null or on text such as "12a".
         */
        private String teamNum;
        private String teamId;
        private String opusId;//作品id
        private String isModify;
        private String totalAdmireCount;//赞总数
        private String opusType;//作品类型

        /**
         * Stored by reference and null until set; iterating it without a null check throws
         * NullPointerException.
         */
        private List<TeamMemberVosBean> teamMemberVos;

        /**
         * This per-team flag is separate from MatchTeam.isMyMatch; setting one never updates the
         * other.
         */
        private boolean isMyMatch;

        public String getColor() {
            return color;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getGuessSizeText() {
            return guessSizeText;
        }

        public int getIndexNo() {
            return indexNo;
        }

        public String getIsFinal() {
            return isFinal;
        }

        public String getIsGuessSize() {
            return isGuessSize;
        }

        public String getIsMatch() {
            return isMatch;
        }

        public String getIsModify() {
            return isModify;
        }

        public String getOpusId() {
            return opusId;
        }

        public String getOpusType() {
            return opusType;
        }

        public Object getRemark() {
            return remark;
        }

        public String getRoleType() {
            return roleType;
        }

        public String getStatus() {
            return status;
        }

        public Object getTeamDesc() {
            return teamDesc;
        }

        public String getTeamId() {
            return teamId;
        }

        public List<TeamMemberVosBean> getTeamMemberVos() {
            return teamMemberVos;
        }

        public String getTeamName() {
            return teamName;
        }

        public String getTeamNo() {
            return teamNo;
        }

        public String getTeamNum() {
            return teamNum;
        }

        public String getTeamPwd() {
            return teamPwd;
        }

        public String getTotalAdmireCount() {
            return totalAdmireCount;
        }

        public Object getType() {
            return type;
        }

        /**
         * Returns only this team's flag, which is false if never set.
         */
        public boolean isMyMatch() {
            return isMyMatch;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setGuessSizeText(String guessSizeText) {
            this.guessSizeText = guessSizeText;
        }

        public void setIndexNo(int indexNo) {
            this.indexNo = indexNo;
        }

        public void setIsFinal(String isFinal) {
            this.isFinal = isFinal;
        }

        public void setIsGuessSize(String isGuessSize) {
            this.isGuessSize = isGuessSize;
        }

        public void setIsMatch(String isMatch) {
            this.isMatch = isMatch;
        }

        public void setIsModify(String isModify) {
            this.isModify = isModify;
        }

        /**
         * Writes only this team's flag; the flag on the enclosing MatchTeam is not touched.
         */
        public void setMyMatch(boolean myMatch) {
            isMyMatch = myMatch;
        }

        public void setOpusId(String opusId) {
            this.opusId = opusId;
        }

        public void setOpusType(String opusType) {
            this.opusType = opusType;
        }

        public void setRemark(Object remark) {
            this.remark = remark;
        }

        public void setRoleType(String roleType) {
            this.roleType = roleType;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTeamDesc(Object teamDesc) {
            this.teamDesc = teamDesc;
        }

        public void setTeamId(String teamId) {
            this.teamId = teamId;
        }

        public void setTeamMemberVos(List<TeamMemberVosBean> teamMemberVos) {
            this.teamMemberVos = teamMemberVos;
        }

        public void setTeamName(String teamName) {
            this.teamName = teamName;
        }

        public void setTeamNo(String teamNo) {
            this.teamNo = teamNo;
        }

        public void setTeamNum(String teamNum) {
            this.teamNum = teamNum;
        }

        public void setTeamPwd(String teamPwd) {
            this.teamPwd = teamPwd;
        }

        public void setTotalAdmireCount(String totalAdmireCount) {
            this.totalAdmireCount = totalAdmireCount;
        }

        public void setType(Object type) {
            this.type = type;
        }

        /**
         * One member of a team. admireCount and calcCount are ints, while the team's
         * totalAdmireCount is a String, and nothing here keeps the team total equal to the sum of
         * its members' counts.
         */
        public static class TeamMemberVosBean implements Serializable {

            private int admireCount;
            private long createTime;
            private String headUrl;
            /**
             * immediate, isAdmireCalc, isChampionWinner, isGood and isGoodMember are Strings, so
             * each reads as null until set rather than as false.
             */
            private String immediate;
            private String isAdmireCalc;
            private String isChampionWinner;   //本次比赛为总冠军
            private String isGood;
            private String isGoodMember;
            private String memberId;
            private String nickName;
            private String remark;
            private String status;
            /**
             * Set independently of the owning TeamVosBean's teamId; no code keeps the two equal.
             */
            private String teamId;
            private String type;
            private String userId;
            private String userName;
            private String commonType;        //作品类型
            /**
             * Independent of the team-level opusId and opusType; a member can carry a different
             * work id from its team.
             */
            private String opusId;//作品id

            private List<TeamMemberCommonVosBean> teamMemberCommonVos;

            /**
             * isOne() and setOne() make the bean property "one", while the field is named isOne;
             * it defaults to false.
             */
            private boolean isOne;

            /**
             * An int here, whereas the nested TeamMemberCommonVosBean types its own calcCount as
             * Object, so the two cannot be copied across without a cast or conversion.
             */
            private int calcCount;

            public int getAdmireCount() {
                return admireCount;
            }

            public int getCalcCount() {
                return calcCount;
            }

            public String getCommonType() {
                return commonType;
            }

            public long getCreateTime() {
                return createTime;
            }

            public String getHeadUrl() {
                return headUrl;
            }

            public String getImmediate() {
                return immediate;
            }

            public String getIsAdmireCalc() {
                return isAdmireCalc;
            }

            public String getIsChampionWinner() {
                return isChampionWinner;
            }

            public String getIsGood() {
                return isGood;
            }

            //是否主要队员
            public String getIsGoodMember() {
                return isGoodMember;
            }

            public String getMemberId() {
                return memberId;
            }

            public String getNickName() {
                return nickName;
            }

            //队员作品id
            public String getOpusId() {
                return opusId;
            }

            public String getRemark() {
                return remark;
            }

            public String getStatus() {
                return status;
            }

            public String getTeamId() {
                return teamId;
            }

            /**
             * Returns the stored list itself, or null if it was never set.
             */
            public List<TeamMemberCommonVosBean> getTeamMemberCommonVos() {
                return teamMemberCommonVos;
            }

            public String getType() {
                return type;
            }

            public String getUserId() {
                return userId;
            }

            public String getUserName() {
                return userName;
            }

            public boolean isOne() {
                return isOne;
            }

            public void setAdmireCount(int admireCount) {
                this.admireCount = admireCount;
            }

            public void setCalcCount(int calcCount) {
                this.calcCount = calcCount;
            }

            public void setCommonType(String commonType) {
                this.commonType = commonType;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public void setHeadUrl(String headUrl) {
                this.headUrl = headUrl;
            }

            public void setImmediate(String immediate) {
                this.immediate = immediate;
            }

            public void setIsAdmireCalc(String isAdmireCalc) {
                this.isAdmireCalc = isAdmireCalc;
            }

            public void setIsChampionWinner(String isChampionWinner) {
                this.isChampionWinner = isChampionWinner;
            }

            public void setIsGood(String isGood) {
                this.isGood = isGood;
            }

            public void setIsGoodMember(String isGoodMember) {
                this.isGoodMember = isGoodMember;
            }

            public void setMemberId(String memberId) {
                this.memberId = memberId;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            /**
             * The parameter is named one, so the assignment needs no "this.".
             */
            public void setOne(boolean one) {
                isOne = one;
            }

            public void setOpusId(String opusId) {
                this.opusId = opusId;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setTeamId(String teamId) {
                this.teamId = teamId;
            }

            public void setTeamMemberCommonVos(List<TeamMemberCommonVosBean> teamMemberCommonVos) {
                this.teamMemberCommonVos = teamMemberCommonVos;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            /**
             * Per-work entry for a member. commonCalcCount is an int, while calcCount, commonId,
             * commonTitle, commonType and matchInfo are Object and come back exactly as assigned.
             */
            public static class TeamMemberCommonVosBean implements Serializable {

                private Object calcCount;
                private String commonAdmireCount;
                private int commonCalcCount;
                private Object commonId;
                /**
                 * Kept as a String, unlike TeamVosBean.indexNo; when compared as text, "10" sorts
                 * before "9".
                 */
                private String commonIndexNo;
                private Object commonTitle;
                private Object commonType;
                private Object matchInfo;
                private String userId;

                /**
                 * Returns the Object as stored; a caller expecting a number must check its type,
                 * since the value can be anything assigned.
                 */
                public Object getCalcCount() {
                    return calcCount;
                }

                public String getCommonAdmireCount() {
                    return commonAdmireCount;
                }

                public int getCommonCalcCount() {
                    return commonCalcCount;
                }

                public Object getCommonId() {
                    return commonId;
                }

                public String getCommonIndexNo() {
                    return commonIndexNo;
                }

                public Object getCommonTitle() {
                    return commonTitle;
                }

                public Object getCommonType() {
                    return commonType;
                }

                public Object getMatchInfo() {
                    return matchInfo;
                }

                public String getUserId() {
                    return userId;
                }

                public void setCalcCount(Object calcCount) {
                    this.calcCount = calcCount;
                }

                public void setCommonAdmireCount(String commonAdmireCount) {
                    this.commonAdmireCount = commonAdmireCount;
                }

                /**
                 * Primitive int with no range check; a negative value is stored as given.
                 */
                public void setCommonCalcCount(int commonCalcCount) {
                    this.commonCalcCount = commonCalcCount;
                }

                public void setCommonId(Object commonId) {
                    this.commonId = commonId;
                }

                public void setCommonIndexNo(String commonIndexNo) {
                    this.commonIndexNo = commonIndexNo;
                }

                public void setCommonTitle(Object commonTitle) {
                    this.commonTitle = commonTitle;
                }

                public void setCommonType(Object commonType) {
                    this.commonType = commonType;
                }

                public void setMatchInfo(Object matchInfo) {
                    this.matchInfo = matchInfo;
                }

                public void setUserId(String userId) {
                    this.userId = userId;
                }
            }
        }
    }

    /**
     * One admire record linking a giver to a receiver through separate id, user name, nickname and
     * head-image fields. admireCount and createTime are Strings here, unlike the long createTime
     * in the other beans, so any conversion depends on the text format.
     */
    public static class AsAdmireVosBean implements Serializable {

        private String admireCount;
        private String commonId;
        private String createTime;
        private String giveHeadUrl;
        private String giveNickName;
        private String giveUserId;
        private String giveUserName;
        private String receiveHeadUrl;
        private String receiveNickName;
        private String receiveUserId;
        private String receiveUserName;
        /**
         * Typed Object, so the assigned value comes back as is and must be type-checked before
         * casting.
         */
        private Object remark;
        private String status;
        private String type;

        public String getAdmireCount() {
            return admireCount;
        }

        public String getCommonId() {
            return commonId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getGiveHeadUrl() {
            return giveHeadUrl;
        }

        public String getGiveNickName() {
            return giveNickName;
        }

        public String getGiveUserId() {
            return giveUserId;
        }

        public String getGiveUserName() {
            return giveUserName;
        }

        public String getReceiveHeadUrl() {
            return receiveHeadUrl;
        }

        public String getReceiveNickName() {
            return receiveNickName;
        }

        public String getReceiveUserId() {
            return receiveUserId;
        }

        public String getReceiveUserName() {
            return receiveUserName;
        }

        public Object getRemark() {
            return remark;
        }

        public String getStatus() {
            return status;
        }

        public String getType() {
            return type;
        }

        /**
         * Stores the text unchanged; parsing happens, if at all, in callers.
         */
        public void setAdmireCount(String admireCount) {
            this.admireCount = admireCount;
        }

        public void setCommonId(String commonId) {
            this.commonId = commonId;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setGiveHeadUrl(String giveHeadUrl) {
            this.giveHeadUrl = giveHeadUrl;
        }

        public void setGiveNickName(String giveNickName) {
            this.giveNickName = giveNickName;
        }

        public void setGiveUserId(String giveUserId) {
            this.giveUserId = giveUserId;
        }

        public void setGiveUserName(String giveUserName) {
            this.giveUserName = giveUserName;
        }

        public void setReceiveHeadUrl(String receiveHeadUrl) {
            this.receiveHeadUrl = receiveHeadUrl;
        }

        public void setReceiveNickName(String receiveNickName) {
            this.receiveNickName = receiveNickName;
        }

        public void setReceiveUserId(String receiveUserId) {
            this.receiveUserId = receiveUserId;
        }

        public void setReceiveUserName(String receiveUserName) {
            this.receiveUserName = receiveUserName;
        }

        public void setRemark(Object remark) {
            this.remark = remark;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * A single count with a remark string; count reads 0 when unset and accepts any int, including
     * negatives.
     */
    public static class TeamCounts implements Serializable {

        private int count;
        private String remark;

        public int getCount() {
            return count;
        }

        public String getRemark() {
            return remark;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }

    /**
     * One role comment with author fields. createTime is a long that reads 0 when unset, and
     * remark is Object.
     */
    public static class RoleCommentVosBean implements Serializable {

        private String content;
        private long createTime;
        private String headUrl;
        private String nickName;
        private String rcId;
        private Object remark;
        private String status;
        private String userId;
        private String userName;

        public String getContent() {
            return content;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public String getNickName() {
            return nickName;
        }

        public String getRcId() {
            return rcId;
        }

        /**
         * Returns the Object exactly as assigned, which may be null.
         */
        public Object getRemark() {
            return remark;
        }

        public String getStatus() {
            return status;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setRcId(String rcId) {
            this.rcId = rcId;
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

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }

    /**
     * Carries the same fields as RoleCommentVosBean plus a String isJudges and three string lists.
     * The two types share no supertype, so code handling both must treat them separately.
     */
    public static class RoleCommentVosForTwoDaysAgoBean implements Serializable {

        private String content;
        private long createTime;
        private String headUrl;
        /**
         * A String here, while MatchTeam.isJudges is a boolean; null means unset.
         */
        private String isJudges;
        private String nickName;
        private String rcId;
        private Object remark;
        private String status;
        private String userId;
        private String userName;
        /**
         * Nothing keeps coverList, idList and nameList the same length, so reading one list at
         * another's index must check each size first.
         */
        private List<String> coverList;
        private List<String> idList;
        private List<String> nameList;

        public String getContent() {
            return content;
        }

        /**
         * Returns the stored list itself, so changes made by the caller alter this bean.
         */
        public List<String> getCoverList() {
            return coverList;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public List<String> getIdList() {
            return idList;
        }

        public String getIsJudges() {
            return isJudges;
        }

        public List<String> getNameList() {
            return nameList;
        }

        public String getNickName() {
            return nickName;
        }

        public String getRcId() {
            return rcId;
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

        public String getUserName() {
            return userName;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCoverList(List<String> coverList) {
            this.coverList = coverList;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        /**
         * Replaces the reference without touching coverList or nameList, which can leave the three
         * lists with different lengths.
         */
        public void setIdList(List<String> idList) {
            this.idList = idList;
        }

        public void setIsJudges(String isJudges) {
            this.isJudges = isJudges;
        }

        public void setNameList(List<String> nameList) {
            this.nameList = nameList;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setRcId(String rcId) {
            this.rcId = rcId;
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

        /**
         * Stores the value unchanged; userName and nickName are separate fields that are never
         * kept in step.
         */
        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
