package com.dornelin.spacetime.bean.sing;

import java.io.Serializable;

/**
 * One song (accompaniment) of the song lists: its id, title, singer, the original recording
 * (songUrl), the accompaniment, the lyrics (KRC) and the cover. Passed between screens as a
 * Serializable extra "SongVosBean".
 */
public class SongVosBean implements Serializable {
    private String songId;
    private String songTitle;
    private String singer;
    private String songUrl;
    private String accompanimentUrl;
    private String lyricUrl;
    private String coverUrl;

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getSongTitle() {
        return songTitle;
    }

    public void setSongTitle(String songTitle) {
        this.songTitle = songTitle;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getSongUrl() {
        return songUrl;
    }

    public void setSongUrl(String songUrl) {
        this.songUrl = songUrl;
    }

    public String getAccompanimentUrl() {
        return accompanimentUrl;
    }

    public void setAccompanimentUrl(String accompanimentUrl) {
        this.accompanimentUrl = accompanimentUrl;
    }

    public String getLyricUrl() {
        return lyricUrl;
    }

    public void setLyricUrl(String lyricUrl) {
        this.lyricUrl = lyricUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
