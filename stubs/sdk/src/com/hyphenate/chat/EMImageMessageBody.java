// Stand-in for the Easemob IM SDK's EMImageMessageBody: an image file with its size in pixels.
package com.hyphenate.chat;

import android.graphics.BitmapFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Reads the pixel size at construction; its thumbnail URL is just the image's remote URL, unlike
 * the real SDK's separate thumbnail.
 */
public class EMImageMessageBody extends EMFileMessageBody {
    private int width;
    private int height;

    public EMImageMessageBody(File imageFile) {
        super(imageFile.getAbsolutePath());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        width = Math.max(options.outWidth, 0);
        height = Math.max(options.outHeight, 0);
    }

    EMImageMessageBody(String localUrl, int width, int height) {
        super(localUrl);
        this.width = width;
        this.height = height;
    }

    public String getThumbnailUrl() {
        return remoteUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    void write(JSONObject json) throws JSONException {
        super.write(json);
        json.put("width", width);
        json.put("height", height);
    }

    @Override
    public String toString() {
        return "image:" + remoteUrl;
    }
}
