/*
 * Holds one message entry with its tag, text, topTime and EMConversation, and orders entries by
 * topTime through compareTo.
 */
package com.dornelin.spacetime.bean;

import com.hyphenate.chat.EMConversation;

public class MsgRecord implements Comparable{
    private String tag;
    private String msg;         //    消息
    private Long topTime;
    private EMConversation emConversation;

    /**
     * Orders ascending by topTime, so 100 sorts before 200; o must be a MsgRecord and both topTime
     * values non-null, or the cast or unboxing throws.
     */
    @Override
    public int compareTo(Object o) {
        MsgRecord msgRecord = (MsgRecord) o;
        return this.getTopTime().compareTo(msgRecord.getTopTime());
    }

    public EMConversation getEmConversation() {
        return emConversation;
    }

    public String getMsg() {
        return msg;
    }

    public String getTag() {
        return tag;
    }

    public Long getTopTime() {
        return topTime;
    }

    public void setEmConversation(EMConversation emConversation) {
        this.emConversation = emConversation;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTopTime(Long topTime) {
        this.topTime = topTime;
    }
}
