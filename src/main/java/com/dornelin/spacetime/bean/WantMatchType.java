package com.dornelin.spacetime.bean;

/**
 * A contest type a user can wish for (WantMatchActivity's type list): one entry of the server's
 * type array {id, typeId, typeName, typeContext, createTime}.
 */
public class WantMatchType {

    private String id;
    private String typeId;
    private String typeName;
    private String typeContext;
    private long createTime;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getTypeId() { return typeId; }

    public void setTypeId(String typeId) { this.typeId = typeId; }

    public String getTypeName() { return typeName; }

    public void setTypeName(String typeName) { this.typeName = typeName; }

    public String getTypeContext() { return typeContext; }

    public void setTypeContext(String typeContext) { this.typeContext = typeContext; }

    public long getCreateTime() { return createTime; }

    public void setCreateTime(long createTime) { this.createTime = createTime; }
}
