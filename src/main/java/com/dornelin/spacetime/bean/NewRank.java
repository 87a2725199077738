package com.dornelin.spacetime.bean;

/**
 * One work of the contest's newcomer list (NewRankFragmnet): an entry of the server's
 * indexCommonVoTime / indexCommonVoRand arrays. commonIcon is the kind of work ("MV", "ARTICLE",
 * "VXIU", else a song), commonCover its cover URL.
 */
public class NewRank {

    private String commonId;
    private String commonTitle;
    private String commonCover;
    private String commonIcon;

    public String getCommonId() { return commonId; }

    public void setCommonId(String commonId) { this.commonId = commonId; }

    public String getCommonTitle() { return commonTitle; }

    public void setCommonTitle(String commonTitle) { this.commonTitle = commonTitle; }

    public String getCommonCover() { return commonCover; }

    public void setCommonCover(String commonCover) { this.commonCover = commonCover; }

    public String getCommonIcon() { return commonIcon; }

    public void setCommonIcon(String commonIcon) { this.commonIcon = commonIcon; }
}
