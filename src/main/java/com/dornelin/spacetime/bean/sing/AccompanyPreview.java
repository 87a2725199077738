/*
 * Models a nested result made of a code and message string, an untyped dataSum and a DataBean that
 * carries two lists of item records. DataBean holds one list of VxiuUserVosBean and one of
 * VxiuVosBean; both item types have the same field names, and each owns its own tag type, TagsBean
 * or TagsBeanX, whose fields also match. The two item types differ only in vxiuCount, which is
 * Object in one and int in the other, and in the tag type their lists hold. All classes are plain
 * mutable holders: setters store references as given and getters return them, with no validation
 * and no defaults beyond Java's own.
 */
package com.dornelin.spacetime.bean.sing;

import java.util.List;

public class AccompanyPreview {

    /**
     * code and msg are Strings with no fixed values here, so any success test must compare their
     * text; both stay null until set.
     */
    private String code;
    /**
     * Null until setData is called, so a caller must test it before reading the lists inside.
     */
    private DataBean data;
    /**
     * Object, so its shape is not fixed by this class; cast it only after an instanceof check.
     */
    private Object dataSum;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public Object getDataSum() {
        return dataSum;
    }

    public void setDataSum(Object dataSum) {
        this.dataSum = dataSum;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Static nested class, so it is built without an AccompanyPreview instance and linked to one
     * with setData.
     */
    public static class DataBean {
        /**
         * The list reference is stored as given, so later changes to the passed list show through
         * getVxiuUserVos; it is null, not empty, until set.
         */
        private List<VxiuUserVosBean> vxiuUserVos;
        /**
         * Holds VxiuVosBean items, which unlike VxiuUserVosBean carry an int vxiuCount and
         * TagsBeanX tags, so elements cannot be moved between the two lists without copying field
         * by field.
         */
        private List<VxiuVosBean> vxiuVos;

        public List<VxiuUserVosBean> getVxiuUserVos() {
            return vxiuUserVos;
        }

        public void setVxiuUserVos(List<VxiuUserVosBean> vxiuUserVos) {
            this.vxiuUserVos = vxiuUserVos;
        }

        public List<VxiuVosBean> getVxiuVos() {
            return vxiuVos;
        }

        public void setVxiuVos(List<VxiuVosBean> vxiuVos) {
            this.vxiuVos = vxiuVos;
        }

        /**
         * Same field names as VxiuVosBean, but vxiuCount is Object here and tags hold TagsBean, so
         * code written against one item type does not compile against the other.
         */
        public static class VxiuUserVosBean {

            /**
             * Most counters here are Object rather than numbers, so null means absent and any
             * numeric value must be cast from its runtime type before arithmetic; no 0 is filled
             * in for them.
             */
            private Object admireCount;
            private Object commentCount;
            /**
             * createTime and topTime are long primitives, so an unset value reads as 0 and cannot
             * be told apart from a real 0; no time unit is fixed here.
             */
            private long createTime;
            private Object giftCount;
            private String headUrl;
            private Object indexNo;
            /**
             * isTop is a String, not a boolean, so tests must compare its text; the getter is
             * named getIsTop, which gives the bean property name isTop.
             */
            private String isTop;
            private Object lyricUrl;
            private Object matchInfo;
            private String nickName;
            private Object notReadCount;
            private Object releaseType;
            private Object roomNo;
            private Object scoreCount;
            private Object shareCount;
            private String songId;
            /**
             * Reference to the caller's list, not a copy; null until setTags is called.
             */
            private List<TagsBean> tags;
            private long topTime;
            private String userId;
            private String userName;
            private Object visitCount;
            private Object voteCount;
            private String vxiuContent;
            /**
             * Object here but int in VxiuVosBean, so passing this value to
             * VxiuVosBean.setVxiuCount needs a cast and unboxing, and unboxing a null Integer
             * throws NullPointerException.
             */
            private Object vxiuCount;
            private String vxiuCover;
            /**
             * Width and height are Strings, so they must be parsed before any sizing arithmetic,
             * and Integer.parseInt throws NumberFormatException on null or non-numeric text.
             */
            private String vxiuHeight;
            private String vxiuId;
            private String vxiuTitle;
            private String vxiuUrl;
            private String vxiuWidth;

            public Object getAdmireCount() {
                return admireCount;
            }

            public void setAdmireCount(Object admireCount) {
                this.admireCount = admireCount;
            }

            public Object getCommentCount() {
                return commentCount;
            }

            public void setCommentCount(Object commentCount) {
                this.commentCount = commentCount;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public Object getGiftCount() {
                return giftCount;
            }

            public void setGiftCount(Object giftCount) {
                this.giftCount = giftCount;
            }

            public String getHeadUrl() {
                return headUrl;
            }

            public void setHeadUrl(String headUrl) {
                this.headUrl = headUrl;
            }

            public Object getIndexNo() {
                return indexNo;
            }

            public void setIndexNo(Object indexNo) {
                this.indexNo = indexNo;
            }

            public String getIsTop() {
                return isTop;
            }

            public void setIsTop(String isTop) {
                this.isTop = isTop;
            }

            public Object getLyricUrl() {
                return lyricUrl;
            }

            public void setLyricUrl(Object lyricUrl) {
                this.lyricUrl = lyricUrl;
            }

            public Object getMatchInfo() {
                return matchInfo;
            }

            public void setMatchInfo(Object matchInfo) {
                this.matchInfo = matchInfo;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public Object getNotReadCount() {
                return notReadCount;
            }

            public void setNotReadCount(Object notReadCount) {
                this.notReadCount = notReadCount;
            }

            public Object getReleaseType() {
                return releaseType;
            }

            public void setReleaseType(Object releaseType) {
                this.releaseType = releaseType;
            }

            public Object getRoomNo() {
                return roomNo;
            }

            public void setRoomNo(Object roomNo) {
                this.roomNo = roomNo;
            }

            public Object getScoreCount() {
                return scoreCount;
            }

            public void setScoreCount(Object scoreCount) {
                this.scoreCount = scoreCount;
            }

            public Object getShareCount() {
                return shareCount;
            }

            public void setShareCount(Object shareCount) {
                this.shareCount = shareCount;
            }

            public String getSongId() {
                return songId;
            }

            public void setSongId(String songId) {
                this.songId = songId;
            }

            /**
             * Returns the stored list itself, so adding or removing tags through it changes this
             * bean.
             */
            public List<TagsBean> getTags() {
                return tags;
            }

            public void setTags(List<TagsBean> tags) {
                this.tags = tags;
            }

            public long getTopTime() {
                return topTime;
            }

            public void setTopTime(long topTime) {
                this.topTime = topTime;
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

            public Object getVisitCount() {
                return visitCount;
            }

            public void setVisitCount(Object visitCount) {
                this.visitCount = visitCount;
            }

            public Object getVoteCount() {
                return voteCount;
            }

            public void setVoteCount(Object voteCount) {
                this.voteCount = voteCount;
            }

            public String getVxiuContent() {
                return vxiuContent;
            }

            public void setVxiuContent(String vxiuContent) {
                this.vxiuContent = vxiuContent;
            }

            public Object getVxiuCount() {
                return vxiuCount;
            }

            public void setVxiuCount(Object vxiuCount) {
                this.vxiuCount = vxiuCount;
            }

            public String getVxiuCover() {
                return vxiuCover;
            }

            public void setVxiuCover(String vxiuCover) {
                this.vxiuCover = vxiuCover;
            }

            public String getVxiuHeight() {
                return vxiuHeight;
            }

            public void setVxiuHeight(String vxiuHeight) {
                this.vxiuHeight = vxiuHeight;
            }

            public String getVxiuId() {
                return vxiuId;
            }

            public void setVxiuId(String vxiuId) {
                this.vxiuId = vxiuId;
            }

            public String getVxiuTitle() {
                return vxiuTitle;
            }

            public void setVxiuTitle(String vxiuTitle) {
                this.vxiuTitle = vxiuTitle;
            }

            public String getVxiuUrl() {
                return vxiuUrl;
            }

            public void setVxiuUrl(String vxiuUrl) {
                this.vxiuUrl = vxiuUrl;
            }

            public String getVxiuWidth() {
                return vxiuWidth;
            }

            public void setVxiuWidth(String vxiuWidth) {
                this.vxiuWidth = vxiuWidth;
            }

            /**
             * Static so it can be built alone; every field but createTime is Object, so tag ids
             * and names need a runtime type check before use. Its fields match TagsBeanX, yet the
             * two types are unrelated, so a List of one cannot be assigned to a List of the other.
             */
            public static class TagsBean {

                private long createTime;
                /**
                 * id and tagId are separate fields; nothing here keeps them equal or ties either
                 * one to tagName.
                 */
                private Object id;
                private Object remark;
                private Object status;
                private Object tagId;
                private Object tagName;
                private Object type;

                /**
                 * Reads 0 when no time was set, since the field is a primitive long.
                 */
                public long getCreateTime() {
                    return createTime;
                }

                public void setCreateTime(long createTime) {
                    this.createTime = createTime;
                }

                public Object getId() {
                    return id;
                }

                public void setId(Object id) {
                    this.id = id;
                }

                public Object getRemark() {
                    return remark;
                }

                public void setRemark(Object remark) {
                    this.remark = remark;
                }

                public Object getStatus() {
                    return status;
                }

                public void setStatus(Object status) {
                    this.status = status;
                }

                public Object getTagId() {
                    return tagId;
                }

                public void setTagId(Object tagId) {
                    this.tagId = tagId;
                }

                public Object getTagName() {
                    return tagName;
                }

                public void setTagName(Object tagName) {
                    this.tagName = tagName;
                }

                public Object getType() {
                    return type;
                }

                public void setType(Object type) {
                    this.type = type;
                }
            }
        }

        /**
         * Mirror of VxiuUserVosBean with exactly two differences: vxiuCount is an int, and tags
         * hold TagsBeanX.
         */
        public static class VxiuVosBean {

            /**
             * As in VxiuUserVosBean, the counts other than vxiuCount are Object and may be null,
             * so each needs a type check before arithmetic.
             */
            private Object admireCount;
            private Object commentCount;
            private long createTime;
            private Object giftCount;
            private String headUrl;
            private Object indexNo;
            /**
             * String flag like its twin in VxiuUserVosBean, so it must be tested by comparing
             * text, not as a boolean.
             */
            private String isTop;
            private Object lyricUrl;
            private Object matchInfo;
            private String nickName;
            private Object notReadCount;
            private Object releaseType;
            private Object roomNo;
            private Object scoreCount;
            private Object shareCount;
            private String songId;
            /**
             * Stored by reference like the other lists here, and null until set.
             */
            private List<TagsBeanX> tags;
            private long topTime;
            private String userId;
            private String userName;
            private Object visitCount;
            private Object voteCount;
            private String vxiuContent;
            /**
             * Primitive int, so an unset count reads 0, unlike the Object field of the same name
             * in VxiuUserVosBean, which reads null.
             */
            private int vxiuCount;
            private String vxiuCover;
            private String vxiuHeight;
            private String vxiuId;
            private String vxiuTitle;
            private String vxiuUrl;
            private String vxiuWidth;

            public Object getAdmireCount() {
                return admireCount;
            }

            public void setAdmireCount(Object admireCount) {
                this.admireCount = admireCount;
            }

            public Object getCommentCount() {
                return commentCount;
            }

            public void setCommentCount(Object commentCount) {
                this.commentCount = commentCount;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public Object getGiftCount() {
                return giftCount;
            }

            public void setGiftCount(Object giftCount) {
                this.giftCount = giftCount;
            }

            public String getHeadUrl() {
                return headUrl;
            }

            public void setHeadUrl(String headUrl) {
                this.headUrl = headUrl;
            }

            public Object getIndexNo() {
                return indexNo;
            }

            public void setIndexNo(Object indexNo) {
                this.indexNo = indexNo;
            }

            public String getIsTop() {
                return isTop;
            }

            public void setIsTop(String isTop) {
                this.isTop = isTop;
            }

            public Object getLyricUrl() {
                return lyricUrl;
            }

            public void setLyricUrl(Object lyricUrl) {
                this.lyricUrl = lyricUrl;
            }

            public Object getMatchInfo() {
                return matchInfo;
            }

            public void setMatchInfo(Object matchInfo) {
                this.matchInfo = matchInfo;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public Object getNotReadCount() {
                return notReadCount;
            }

            public void setNotReadCount(Object notReadCount) {
                this.notReadCount = notReadCount;
            }

            public Object getReleaseType() {
                return releaseType;
            }

            public void setReleaseType(Object releaseType) {
                this.releaseType = releaseType;
            }

            public Object getRoomNo() {
                return roomNo;
            }

            public void setRoomNo(Object roomNo) {
                this.roomNo = roomNo;
            }

            public Object getScoreCount() {
                return scoreCount;
            }

            public void setScoreCount(Object scoreCount) {
                this.scoreCount = scoreCount;
            }

            public Object getShareCount() {
                return shareCount;
            }

            public void setShareCount(Object shareCount) {
                this.shareCount = shareCount;
            }

            public String getSongId() {
                return songId;
            }

            public void setSongId(String songId) {
                this.songId = songId;
            }

            /**
             * Hands out the stored list directly; callers that change it change this bean as well.
             */
            public List<TagsBeanX> getTags() {
                return tags;
            }

            public void setTags(List<TagsBeanX> tags) {
                this.tags = tags;
            }

            public long getTopTime() {
                return topTime;
            }

            public void setTopTime(long topTime) {
                this.topTime = topTime;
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

            public Object getVisitCount() {
                return visitCount;
            }

            public void setVisitCount(Object visitCount) {
                this.visitCount = visitCount;
            }

            public Object getVoteCount() {
                return voteCount;
            }

            public void setVoteCount(Object voteCount) {
                this.voteCount = voteCount;
            }

            public String getVxiuContent() {
                return vxiuContent;
            }

            public void setVxiuContent(String vxiuContent) {
                this.vxiuContent = vxiuContent;
            }

            public int getVxiuCount() {
                return vxiuCount;
            }

            /**
             * Takes an int, so a null cannot reach this field; if the setter is never called the
             * default 0 stays.
             */
            public void setVxiuCount(int vxiuCount) {
                this.vxiuCount = vxiuCount;
            }

            public String getVxiuCover() {
                return vxiuCover;
            }

            public void setVxiuCover(String vxiuCover) {
                this.vxiuCover = vxiuCover;
            }

            public String getVxiuHeight() {
                return vxiuHeight;
            }

            public void setVxiuHeight(String vxiuHeight) {
                this.vxiuHeight = vxiuHeight;
            }

            public String getVxiuId() {
                return vxiuId;
            }

            public void setVxiuId(String vxiuId) {
                this.vxiuId = vxiuId;
            }

            public String getVxiuTitle() {
                return vxiuTitle;
            }

            public void setVxiuTitle(String vxiuTitle) {
                this.vxiuTitle = vxiuTitle;
            }

            public String getVxiuUrl() {
                return vxiuUrl;
            }

            public void setVxiuUrl(String vxiuUrl) {
                this.vxiuUrl = vxiuUrl;
            }

            public String getVxiuWidth() {
                return vxiuWidth;
            }

            public void setVxiuWidth(String vxiuWidth) {
                this.vxiuWidth = vxiuWidth;
            }

            /**
             * Same fields as TagsBean but an unrelated type, so values must be copied field by
             * field to move a tag from one item type to the other.
             */
            public static class TagsBeanX {

                /**
                 * long primitive that stays 0 until set, while every other field here is Object
                 * and stays null.
                 */
                private long createTime;
                private Object id;
                private Object remark;
                private Object status;
                private Object tagId;
                private Object tagName;
                private Object type;

                public long getCreateTime() {
                    return createTime;
                }

                public void setCreateTime(long createTime) {
                    this.createTime = createTime;
                }

                public Object getId() {
                    return id;
                }

                public void setId(Object id) {
                    this.id = id;
                }

                public Object getRemark() {
                    return remark;
                }

                public void setRemark(Object remark) {
                    this.remark = remark;
                }

                public Object getStatus() {
                    return status;
                }

                public void setStatus(Object status) {
                    this.status = status;
                }

                public Object getTagId() {
                    return tagId;
                }

                public void setTagId(Object tagId) {
                    this.tagId = tagId;
                }

                public Object getTagName() {
                    return tagName;
                }

                public void setTagName(Object tagName) {
                    this.tagName = tagName;
                }

                /**
                 * Returns Object, so callers compare it with equals after checking its runtime
                 * type; a null means the value was never set.
                 */
                public Object getType() {
                    return type;
                }

                public void setType(Object type) {
                    this.type = type;
                }
            }
        }
    }
}
