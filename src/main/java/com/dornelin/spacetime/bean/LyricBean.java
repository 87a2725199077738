package com.dornelin.spacetime.bean;

/**
 * One lyric line of widget/lrc/LyricView: its start time in milliseconds and its text.
 */
public class LyricBean {

    public int time;
    public String lyric;

    public LyricBean(int time, String lyric) {
        this.time = time;
        this.lyric = lyric;
    }
}
