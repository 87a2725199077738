/*
 * Holds a page of background tracks for micro shows. Each track holds its sound and cover URLs,
 * title, author and upload time, and every field can be read and written.
 */
package com.dornelin.spacetime.bean;

import java.util.List;

/**
 * One page of the micro-show background music (MicroShowMusicActivity, MicroShowBGMNetWork):
 * {backgroundFileList: [{backgroundUrl, backgroundCover, backgroundTitle, author, createTime}]}.
 */
public class MicroShowMusic {

    /**
     * Null until set or filled; the setter stores the given list itself rather than a copy.
     */
    private List<BackgroundFileList> backgroundFileList;

    public List<BackgroundFileList> getBackgroundFileList() { return backgroundFileList; }

    public void setBackgroundFileList(List<BackgroundFileList> backgroundFileList) {
        this.backgroundFileList = backgroundFileList;
    }

    /** One track: its sound and cover URLs, title, author and upload time (epoch milliseconds). */
    public static class BackgroundFileList {

        /**
         * Plain strings: nothing here checks that they are non-null or hold valid URLs.
         */
        private String backgroundUrl;
        private String backgroundCover;
        private String backgroundTitle;
        private String author;
        /**
         * Stays 0 when the value was never set.
         */
        private long createTime;

        public String getBackgroundUrl() { return backgroundUrl; }

        public void setBackgroundUrl(String backgroundUrl) { this.backgroundUrl = backgroundUrl; }

        public String getBackgroundCover() { return backgroundCover; }

        public void setBackgroundCover(String backgroundCover) { this.backgroundCover = backgroundCover; }

        public String getBackgroundTitle() { return backgroundTitle; }

        public void setBackgroundTitle(String backgroundTitle) { this.backgroundTitle = backgroundTitle; }

        public String getAuthor() { return author; }

        public void setAuthor(String author) { this.author = author; }

        public long getCreateTime() { return createTime; }

        public void setCreateTime(long createTime) { this.createTime = createTime; }
    }
}
