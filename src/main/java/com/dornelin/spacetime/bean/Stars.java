package com.dornelin.spacetime.bean;

/**
 * One entry of the contest's star chart (MatchNew.stars, drawn by StarsHolder): the work's place,
 * its move since the last chart (positive = up), the work and its author's portrait.
 */
public class Stars {

    private int index;
    private int upIndex;
    private String opusId;
    private String opusTitle;
    private String opusIcon;
    private String headUrl;

    public int getIndex() { return index; }

    public int getUpIndex() { return upIndex; }

    public String getOpusId() { return opusId; }

    public String getOpusTitle() { return opusTitle; }

    public String getOpusIcon() { return opusIcon; }

    public String getHeadUrl() { return headUrl; }
}
