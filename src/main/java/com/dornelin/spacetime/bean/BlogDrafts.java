package com.dornelin.spacetime.bean;

/** A blog draft saved on the device (BlogDraftsActivity): its file path, title and cover. */
public class BlogDrafts {

    private String path;
    private String title;
    private String cover;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
