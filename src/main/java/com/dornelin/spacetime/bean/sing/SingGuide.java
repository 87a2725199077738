/*
 * Plain data holder for a nested result with a top-level code, a message, an untyped dataSum and a
 * DataBean. The DataBean carries two lists: one of VxiuVosBean records, each with its own list of
 * TagsBean, and one of SongVosBean. Every type shown holds only fields with matching getters and
 * setters, so nothing is validated, computed or copied, and a value that is set is the same value
 * returned. Fields start as null for objects and 0 for primitives until a setter runs. Readers
 * therefore have to null-check lists and nested beans before walking them.
 */
package com.dornelin.spacetime.bean.sing;

import java.util.List;

public class SingGuide {

    private String code;
    /**
     * Stays null until setData is called. The getter hands back this same instance, so changes
     * made through the returned object show up here.
     */
    private DataBean data;
    /**
     * Typed as Object, so any value can be stored here. Callers must test its runtime type with
     * instanceof before casting, because nothing in this class constrains it.
     */
    private Object dataSum;
    private String msg;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public Object getDataSum() {
        return dataSum;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setDataSum(Object dataSum) {
        this.dataSum = dataSum;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Static nested, so it can be created without an outer SingGuide. Its two lists are
     * independent, and nothing here ties an entry in one list to an entry at the same index in the
     * other.
     */
    public static class DataBean {
        /**
         * Holds the list reference exactly as given. Adding to the list returned by the getter
         * changes this bean's state, and the value is null if no setter has run.
         */
        private List<VxiuVosBean> vxiuVos;
        private List<SongVosBean> songVos;

        public List<VxiuVosBean> getVxiuVos() {
            return vxiuVos;
        }

        public List<SongVosBean> getSongVos() {
            return songVos;
        }

        public void setVxiuVos(List<VxiuVosBean> vxiuVos) {
            this.vxiuVos = vxiuVos;
        }

        public void setSongVos(List<SongVosBean> songVos) {
            this.songVos = songVos;
        }

        public static class VxiuVosBean {
            /**
             * The fields typed as Object in this block have no numeric type, including the counts,
             * indexNo, status and roomNo. Arithmetic on a count needs an instanceof check and a
             * cast first.
             */
            private Object indexNo;
            private Object status;
            /**
             * A primitive long that defaults to 0 when never set, so 0 cannot be told apart from
             * an absent value. The same holds for topTime.
             */
            private long createTime;
            private String userId;
            private long topTime;
            /**
             * Held as a String. Nothing in this class links it to an entry in DataBean's songVos
             * list.
             */
            private String songId;
            private String vxiuContent;
            private String vxiuUrl;
            private Object lyricUrl;
            private String vxiuCover;
            private String vxiuId;
            private String vxiuTitle;
            private Object commentCount;
            private Object visitCount;
            private Object admireCount;
            private Object shareCount;
            private Object notReadCount;
            private Object giftCount;
            private Object matchInfo;
            /**
             * A String rather than a boolean, so comparisons need equals on the text; a == test
             * against a literal would compare references.
             */
            private String isTop;
            private String headUrl;
            private Object voteCount;
            private Object scoreCount;
            private Object roomNo;
            private String nickName;
            private String userName;
            /**
             * Height and width are stored as Strings. They must be parsed before any size math,
             * e.g. Integer.parseInt("720") gives 720, and text that is not a number makes parseInt
             * throw NumberFormatException.
             */
            private String vxiuHeight;
            private String vxiuWidth;
            private Object isScreen;
            /**
             * A primitive int that defaults to 0, unlike the Object-typed counts above, which
             * default to null.
             */
            private int vxiuCount;
            private Object releaseType;
            /**
             * Each VxiuVosBean owns its own tag list; it is null until setTags is called.
             */
            private List<TagsBean> tags;

            public Object getIndexNo() {
                return indexNo;
            }

            public Object getStatus() {
                return status;
            }

            /**
             * Returns the primitive value, so the caller gets 0 if setCreateTime has not run.
             */
            public long getCreateTime() {
                return createTime;
            }

            public String getUserId() {
                return userId;
            }

            public long getTopTime() {
                return topTime;
            }

            public String getSongId() {
                return songId;
            }

            public String getVxiuContent() {
                return vxiuContent;
            }

            public String getVxiuUrl() {
                return vxiuUrl;
            }

            public Object getLyricUrl() {
                return lyricUrl;
            }

            public String getVxiuCover() {
                return vxiuCover;
            }

            public String getVxiuId() {
                return vxiuId;
            }

            public String getVxiuTitle() {
                return vxiuTitle;
            }

            public Object getCommentCount() {
                return commentCount;
            }

            public Object getVisitCount() {
                return visitCount;
            }

            public Object getAdmireCount() {
                return admireCount;
            }

            public Object getShareCount() {
                return shareCount;
            }

            public Object getNotReadCount() {
                return notReadCount;
            }

            public Object getGiftCount() {
                return giftCount;
            }

            public Object getMatchInfo() {
                return matchInfo;
            }

            public String getIsTop() {
                return isTop;
            }

            public String getHeadUrl() {
                return headUrl;
            }

            public Object getVoteCount() {
                return voteCount;
            }

            public Object getScoreCount() {
                return scoreCount;
            }

            public Object getRoomNo() {
                return roomNo;
            }

            public String getNickName() {
                return nickName;
            }

            public String getUserName() {
                return userName;
            }

            public String getVxiuHeight() {
                return vxiuHeight;
            }

            public String getVxiuWidth() {
                return vxiuWidth;
            }

            public Object getIsScreen() {
                return isScreen;
            }

            public int getVxiuCount() {
                return vxiuCount;
            }

            public Object getReleaseType() {
                return releaseType;
            }

            /**
             * Returns the live list, not a copy, so a caller editing it edits this record.
             */
            public List<TagsBean> getTags() {
                return tags;
            }

            public void setIndexNo(Object indexNo) {
                this.indexNo = indexNo;
            }

            public void setStatus(Object status) {
                this.status = status;
            }

            /**
             * Accepts any long, negative values included; there is no range check.
             */
            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public void setTopTime(long topTime) {
                this.topTime = topTime;
            }

            public void setSongId(String songId) {
                this.songId = songId;
            }

            public void setVxiuContent(String vxiuContent) {
                this.vxiuContent = vxiuContent;
            }

            public void setVxiuUrl(String vxiuUrl) {
                this.vxiuUrl = vxiuUrl;
            }

            public void setLyricUrl(Object lyricUrl) {
                this.lyricUrl = lyricUrl;
            }

            public void setVxiuCover(String vxiuCover) {
                this.vxiuCover = vxiuCover;
            }

            public void setVxiuId(String vxiuId) {
                this.vxiuId = vxiuId;
            }

            public void setVxiuTitle(String vxiuTitle) {
                this.vxiuTitle = vxiuTitle;
            }

            public void setCommentCount(Object commentCount) {
                this.commentCount = commentCount;
            }

            public void setVisitCount(Object visitCount) {
                this.visitCount = visitCount;
            }

            public void setAdmireCount(Object admireCount) {
                this.admireCount = admireCount;
            }

            public void setShareCount(Object shareCount) {
                this.shareCount = shareCount;
            }

            public void setNotReadCount(Object notReadCount) {
                this.notReadCount = notReadCount;
            }

            public void setGiftCount(Object giftCount) {
                this.giftCount = giftCount;
            }

            public void setMatchInfo(Object matchInfo) {
                this.matchInfo = matchInfo;
            }

            public void setIsTop(String isTop) {
                this.isTop = isTop;
            }

            public void setHeadUrl(String headUrl) {
                this.headUrl = headUrl;
            }

            public void setVoteCount(Object voteCount) {
                this.voteCount = voteCount;
            }

            public void setScoreCount(Object scoreCount) {
                this.scoreCount = scoreCount;
            }

            public void setRoomNo(Object roomNo) {
                this.roomNo = roomNo;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public void setVxiuHeight(String vxiuHeight) {
                this.vxiuHeight = vxiuHeight;
            }

            public void setVxiuWidth(String vxiuWidth) {
                this.vxiuWidth = vxiuWidth;
            }

            public void setIsScreen(Object isScreen) {
                this.isScreen = isScreen;
            }

            public void setVxiuCount(int vxiuCount) {
                this.vxiuCount = vxiuCount;
            }

            public void setReleaseType(Object releaseType) {
                this.releaseType = releaseType;
            }

            /**
             * Stores the caller's list reference. Later changes the caller makes to that list are
             * visible through getTags.
             */
            public void setTags(List<TagsBean> tags) {
                this.tags = tags;
            }

            /**
             * Every field except createTime is typed as Object, so tagName, id and tagId carry
             * whatever runtime type was stored, and a reader must check the type before use.
             */
            public static class TagsBean {

                private Object tagName;
                private Object id;
                private Object tagId;
                /**
                 * Independent of the outer record's createTime, and it likewise defaults to 0 when
                 * unset.
                 */
                private long createTime;
                private Object status;
                private Object remark;
                private Object type;

                public Object getTagName() {
                    return tagName;
                }

                public Object getId() {
                    return id;
                }

                public Object getTagId() {
                    return tagId;
                }

                public long getCreateTime() {
                    return createTime;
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

                public void setTagName(Object tagName) {
                    this.tagName = tagName;
                }

                public void setId(Object id) {
                    this.id = id;
                }

                public void setTagId(Object tagId) {
                    this.tagId = tagId;
                }

                public void setCreateTime(long createTime) {
                    this.createTime = createTime;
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
            }
        }

    }
}
