/*
 * Holds one published work with its author, counts, flags and media links, and derives playable
 * media urls from opusUrl. Calling setOpusUrl stores the url and, when it is not empty, hands it
 * to insect, which splits it on the equals sign and sorts each piece by file extension through
 * isMusic and isVideo into the music, video or lyric url fields plus their _min and _normal
 * variants. The derived fields can also be written directly through their own setters, and
 * setOpusUrl never clears them, so values from an earlier url or setter survive when the new url
 * lacks that kind of media. Everything else is a plain getter and setter.
 */
package com.dornelin.spacetime.bean;

import android.util.Log;

import com.dornelin.spacetime.utils.CommonUtils;

import java.io.Serializable;
import java.util.List;

public class Play implements Serializable {

    /**
     * Kept as a String even though an int overload of the setter exists.
     */
    private String admireCount;
    private int commentCount;
    private String content;
    private String copyright;
    private long createTime;
    private String headUrl;
    /**
     * Typed Object, so id is held as whatever value is assigned; callers must check its runtime
     * type.
     */
    private Object id;
    private boolean isAdmire;
    private boolean isMatch;
    private boolean isMatchArt;
    private String isScreen;
    private String isGood;
    private String isOriginal;
    private String isTop;
    private String nickName;
    private String opusCover;
    private String opusIcon;
    private String opusId;
    private String opusInfo;
    private String opusTitle;
    private String opusUrl;
    private int scoreCount;
    private String shareContent;
    private int shareCount;
    private String smId;
    private String songId;      //歌曲ID
    private String type;
    private String typeId;
    private String userId;
    private String userName;
    private int userRole;
    private int visitCount;
    /**
     * Like admireCount, stored as a String with an int overload of setVoteCount that converts
     * through String.valueOf.
     */
    private String voteCount;
    private String vxiuType;
    private int indexNo;
    private int giftCount;
    /**
     * lrcUrl through normalVideoUrl are filled by insect when setOpusUrl parses a url, as well as
     * by their own setters.
     */
    private String lrcUrl;
    private String musicUrl;
    private String minMusicUrl;
    private String normalMusicUrl;
    private String videoUrl;
    private String minVideoUrl;
    private String normalVideoUrl;
    private String tagId;
    private List<String> musicBgList;
    private int notReadCount;
    /**
     * isAdmireCalc is separate from isAdmire; each has its own setter and neither updates the
     * other.
     */
    private boolean isAdmireCalc;
    private String localPath;

    /**
     * No-argument constructor leaves every field at its default: null references, 0 numbers and
     * false flags.
     */
    public Play() {

    }

    // Splits the url on "=" and sorts each part by its extension into music, video or lyric urls
    private void insect(String url) {
        // insect is only called from setOpusUrl, after its CommonUtils.isEmpty check. Each piece
        // is handled on its own, so a later piece of the same kind overwrites an earlier one, e.g.
        // a.mp3=b.mp3 leaves musicUrl as b.mp3.
        String[] items = url.split("=");
        String type = null;
        for (int i = 0; i < items.length; i++) {
            String item = items[i];
            if(CommonUtils.isEmpty(item)) {
                continue;
            }
            // Pieces with no dot carry no extension and are skipped, so they never reach the lyric
            // branch.
            if(!item.contains(".")) {
                continue;
            }
            String[] suffixs = item.split("\\.");
            // The extension is the text after the last dot, e.g. x/song.mp3 gives mp3; for
            // dir.v2/song it is v2/song, which matches neither list and ends in the lyric branch.
            type = suffixs[suffixs.length - 1];
            // Logs each accepted piece and its extension under the Play tag on every parse.
            Log.i("Play", "-----------url = " + item);
            Log.i("Play", "-----------str = " + type);
            // isMusic runs first, so asf, which both lists accept, is treated as music.
            if(isMusic(type)) {
                setMusicUrl(item);
                // Variants are built by removing every occurrence of the dot plus extension from
                // the piece and appending _min or _normal plus the same extension: x/song.mp3
                // gives x/song_min.mp3 and x/song_normal.mp3.
                setMinMusicUrl(item.replace("." + type, "") + "_min." + type);
                setNormalMusicUrl(item.replace("." + type, "") + "_normal." + type);
            } else if(isVideo(type)) {
                setVideoUrl(item);
                // Video variants always end in .mp4 whatever the source extension, so x/clip.mov
                // gives x/clip_min.mp4 and x/clip_normal.mp4 while videoUrl keeps x/clip.mov.
                setMinVideoUrl(item.replace("." + type, "") + "_min.mp4");
                setNormalVideoUrl(item.replace("." + type, "") + "_normal.mp4");
            } else {
                // Any dotted piece whose extension is in neither list lands here, including
                // unknown formats, so lrcUrl is not limited to lyric files.
                setLrcUrl(item);
            }
        }
    }

    private boolean isMusic(String format) {
        // Matches case-insensitively against a fixed list, so MP3, mp3 and Mp3 all count; Mp3Pro
        // is a whole extension and only matches that exact text in any case.
        if(format.equalsIgnoreCase("mp3") || format.equalsIgnoreCase("wma") || format.equalsIgnoreCase("wav")
                || format.equalsIgnoreCase("asf") || format.equalsIgnoreCase("aac") || format.equalsIgnoreCase("Mp3Pro")
                || format.equalsIgnoreCase("VQF") || format.equalsIgnoreCase("FLAC") || format.equalsIgnoreCase("APE")
                || format.equalsIgnoreCase("MID") || format.equalsIgnoreCase("OGG")) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isVideo(String format) {
        // Same case-insensitive check for video extensions; MPEG and MPG are listed as separate
        // entries.
        if (format.equalsIgnoreCase("3GP") || format.equalsIgnoreCase("ASF") || format.equalsIgnoreCase("AVI")
                || format.equalsIgnoreCase("FLV") || format.equalsIgnoreCase("MKV") || format.equalsIgnoreCase("MOV")
                || format.equalsIgnoreCase("MP4") || format.equalsIgnoreCase("MPEG") || format.equalsIgnoreCase("NAVI")
                || format.equalsIgnoreCase("RMVB") || format.equalsIgnoreCase("WMV") || format.equalsIgnoreCase("SWF")
                || format.equalsIgnoreCase("MPG")) {
            return true;
        } else {
            return false;
        }
    }


    public String getAdmireCount() {
        return admireCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getContent() {
        return content;
    }

    public String getCopyright() {
        return copyright;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public Object getId() {
        return id;
    }

    public String getIsGood() {
        return isGood;
    }

    public String getIsOriginal() {
        return isOriginal;
    }

    public String getIsScreen() {
        return isScreen;
    }

    public String getIsTop() {
        return isTop;
    }

    public String getNickName() {
        return nickName;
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

    public String getOpusInfo() {
        return opusInfo;
    }

    public String getOpusTitle() {
        return opusTitle;
    }

    public String getOpusUrl() {
        return opusUrl;
    }

    public int getShareCount() {
        return shareCount;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getSongId() {
        return songId;
    }

    public String getType() {
        return type;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserRole() {
        return userRole;
    }

    public int getVisitCount() {
        return visitCount;
    }

    public String getVoteCount() {
        return voteCount;
    }

    public boolean isAdmire() {
        return isAdmire;
    }

    public boolean isMatch() {
        return isMatch;
    }

    public boolean isMatchArt() {
        return isMatchArt;
    }

    /**
     * Boolean accessors use the is/set pattern, so isAdmire() pairs with setAdmire, and likewise
     * for isMatch and isMatchArt.
     */
    public void setAdmire(boolean admire) {
        isAdmire = admire;
    }

    public void setAdmireCount(String admireCount) {
        this.admireCount = admireCount;
    }

    /**
     * Converts through String.valueOf so both overloads store text; e.g. 0 is stored as the string
     * 0.
     */
    public void setAdmireCount(int admireCount) { setAdmireCount(String.valueOf(admireCount)); }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public void setIsGood(String isGood) {
        this.isGood = isGood;
    }

    public void setIsOriginal(String isOriginal) {
        this.isOriginal = isOriginal;
    }

    public void setIsScreen(String isScreen) {
        this.isScreen = isScreen;
    }

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }

    public void setMatch(boolean match) {
        isMatch = match;
    }

    public void setMatchArt(boolean matchArt) {
        isMatchArt = matchArt;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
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

    public void setOpusInfo(String opusInfo) {
        this.opusInfo = opusInfo;
    }

    public void setOpusTitle(String opusTitle) {
        this.opusTitle = opusTitle;
    }

    /**
     * The field is set before parsing, and parsing runs only when CommonUtils.isEmpty reports
     * non-empty, so an empty url updates opusUrl but leaves the derived media fields as they were.
     */
    public void setOpusUrl(String opusUrl) {
        this.opusUrl = opusUrl;
        Log.i("Play", "---------opusUrl = " + opusUrl);
        if(!CommonUtils.isEmpty(opusUrl)) {
            insect(opusUrl);
        }
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    public void setVisitCount(int visitCount) {
        this.visitCount = visitCount;
    }

    public void setVoteCount(String voteCount) {
        this.voteCount = voteCount;
    }

    /**
     * Same conversion as setAdmireCount(int): 7 is stored as the string 7.
     */
    public void setVoteCount(int voteCount) { setVoteCount(String.valueOf(voteCount)); }

    public int getIndexNo() {
        return indexNo;
    }

    public void setIndexNo(int indexNo) {
        this.indexNo = indexNo;
    }

    /**
     * Returns the value last written either by insect or by setMusicUrl, whichever ran later.
     */
    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public String getLrcUrl() {
        return lrcUrl;
    }

    public void setLrcUrl(String lrcUrl) {
        this.lrcUrl = lrcUrl;
    }

    public String getMinMusicUrl() {
        return minMusicUrl;
    }

    public void setMinMusicUrl(String minMusicUrl) {
        this.minMusicUrl = minMusicUrl;
    }

    public String getNormalMusicUrl() {
        return normalMusicUrl;
    }

    public void setNormalMusicUrl(String normalMusicUrl) {
        this.normalMusicUrl = normalMusicUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getMinVideoUrl() {
        return minVideoUrl;
    }

    public void setMinVideoUrl(String minVideoUrl) {
        this.minVideoUrl = minVideoUrl;
    }

    public String getNormalVideoUrl() {
        return normalVideoUrl;
    }

    public void setNormalVideoUrl(String normalVideoUrl) {
        this.normalVideoUrl = normalVideoUrl;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public List<String> getMusicBgList() {
        return musicBgList;
    }

    /**
     * Stores the given list reference, so edits to that list show through getMusicBgList.
     */
    public void setMusicBgList(List<String> musicBgList) {
        this.musicBgList = musicBgList;
    }

    public int getNotReadCount() {
        return notReadCount;
    }

    public void setNotReadCount(int notReadCount) {
        this.notReadCount = notReadCount;
    }

    public String getVxiuType() {
        return vxiuType;
    }

    public void setVxiuType(String vxiuType) {
        this.vxiuType = vxiuType;
    }

    public boolean isAdmireCalc() {
        return isAdmireCalc;
    }

    public void setAdmireCalc(boolean admireCalc) {
        isAdmireCalc = admireCalc;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public int getScoreCount() {
        return scoreCount;
    }

    public void setScoreCount(int scoreCount) {
        this.scoreCount = scoreCount;
    }

    public String getSmId() {
        return smId;
    }

    public void setSmId(String smId) {
        this.smId = smId;
    }

    public Object getCooperate() {
        return cooperate;
    }

    public void setCooperate(Object cooperate) {
        this.cooperate = cooperate;
    }

    /**
     * Declared after its accessors; typed Object like id, so its value is returned exactly as
     * stored.
     */
    private Object cooperate;
}
