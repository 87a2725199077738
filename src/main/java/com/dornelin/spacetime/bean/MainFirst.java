/*
 * Holds one item's fields (user, opus and type ids, a head URL, an opus icon and title, an int
 * totalType and an untyped id), each with a plain getter and setter and no logic.
 */
package com.dornelin.spacetime.bean;

public class MainFirst {

    private String userId;
    private String opusId;
    private String typeId;
    private String headUrl;
    private String opusIcon;
    private String opusTitle;
    /**
     * totalType is an int while typeId is a String; the two are stored separately and nothing here
     * keeps them consistent.
     */
    private int totalType;
    /**
     * id is an Object, so callers must check its runtime type before casting; it is separate from
     * userId, opusId and typeId.
     */
    private Object id;

    public String getHeadUrl() {
        return headUrl;
    }

    public Object getId() {
        return id;
    }

    public String getOpusIcon() {
        return opusIcon;
    }

    public String getOpusId() {
        return opusId;
    }

    public String getOpusTitle() {
        return opusTitle;
    }

    public int getTotalType() {
        return totalType;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getUserId() {
        return userId;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public void setOpusIcon(String opusIcon) {
        this.opusIcon = opusIcon;
    }

    public void setOpusId(String opusId) {
        this.opusId = opusId;
    }

    public void setOpusTitle(String opusTitle) {
        this.opusTitle = opusTitle;
    }

    public void setTotalType(int totalType) {
        this.totalType = totalType;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
