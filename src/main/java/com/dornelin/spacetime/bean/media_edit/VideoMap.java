package com.dornelin.spacetime.bean.media_edit;

import android.widget.ImageView;

/** A sticker laid on the video being edited: its picture file, its view and where it sits. */
public class VideoMap {

    private String path;
    private ImageView imageView;
    private float x;
    private float y;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
