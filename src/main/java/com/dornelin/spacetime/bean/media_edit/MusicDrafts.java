package com.dornelin.spacetime.bean.media_edit;

/** A dubbed song: kept on the server (path = its URL) or as a draft file on the phone (absolutePath). */
public class MusicDrafts {

    private String path;
    private String userName;
    private String musicName;
    private String absolutePath;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }
}
