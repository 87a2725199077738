package com.dornelin.spacetime.bean;

/**
 * One work of the contest's "today's new" list (TodayNewActivity): the fields the activity reads
 * from each entry of the server's array {id, opusId, opusTitle, typeId, userId, headUrl, opusIcon}.
 * opusIcon "MV" marks a video, any other value a song.
 */
public class TodayNew {

    private String id;
    private String opusId;
    private String opusTitle;
    private String typeId;
    private String userId;
    private String headUrl;
    private String opusIcon;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getOpusId() { return opusId; }

    public void setOpusId(String opusId) { this.opusId = opusId; }

    public String getOpusTitle() { return opusTitle; }

    public void setOpusTitle(String opusTitle) { this.opusTitle = opusTitle; }

    public String getTypeId() { return typeId; }

    public void setTypeId(String typeId) { this.typeId = typeId; }

    public String getUserId() { return userId; }

    public void setUserId(String userId) { this.userId = userId; }

    public String getHeadUrl() { return headUrl; }

    public void setHeadUrl(String headUrl) { this.headUrl = headUrl; }

    public String getOpusIcon() { return opusIcon; }

    public void setOpusIcon(String opusIcon) { this.opusIcon = opusIcon; }
}
