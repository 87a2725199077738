package com.dornelin.spacetime.bean.media_edit;

/** A song file on the phone (from MediaStore): title, singer, size in bytes, duration in ms, path. */
public class LocalMusic {

    public String song;
    public String singer;
    public long size;
    public int duration;
    public String path;

    public String getSong() {
        return song;
    }

    public String getSinger() {
        return singer;
    }

    public int getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }
}
