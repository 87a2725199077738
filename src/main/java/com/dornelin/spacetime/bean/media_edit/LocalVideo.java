/*
 * Describes one picked or recorded media item, photo or video, as it moves between screens.
 * Setters fill it from the media store or a recording, Parcelable carries it in an Intent, and
 * compareTo orders a list by the numeric timeStamps string. The parcel constructor and
 * writeToParcel must read and write the fifteen fields in exactly the same order and with the same
 * types, or every later field is misread. Upload progress (uploadedSize against fileSize) and the
 * checked flag are parceled with the media, so selection and upload state survive the hand-off.
 */
package com.dornelin.spacetime.bean.media_edit;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture or video picked from the device (media store) or recorded, with its size and duration.
 */
public class LocalVideo implements Comparable<LocalVideo>, Parcelable {

    private String filePath;
    private long allTime;
    private int width;
    private int height;
    private boolean picture;
    /**
     * A numeric string; compareTo parses it and treats null or unparsable text as 0.
     */
    private String timeStamps;
    private String time;
    private String title;
    private String logo;
    private boolean checked;
    private int fileType;
    private int fileId;
    private long uploadedSize;
    private long fileSize;
    /**
     * Written into the parcel as a Parcelable, so a large bitmap enlarges the Intent that carries
     * this item.
     */
    private Bitmap thumbnail;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /** Duration in milliseconds. */
    public int getAllTime() {
        // Narrows the stored long to int; a millisecond count up to 2,147,483,647 (about 24.8
        // days) comes back unchanged.
        return (int) allTime;
    }

    public void setAllTime(long allTime) {
        this.allTime = allTime;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isPicture() {
        return picture;
    }

    public void setPicture(boolean picture) {
        this.picture = picture;
    }

    public String getTimeStamps() {
        return timeStamps;
    }

    public void setTimeStamps(String timeStamps) {
        this.timeStamps = timeStamps;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public long getUploadedSize() {
        return uploadedSize;
    }

    public void setUploadedSize(long uploadedSize) {
        this.uploadedSize = uploadedSize;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    /** By timeStamps (seconds the media store added the file), oldest first (SelectPictureAndVideoActivity sorts, then reverses). */
    @Override
    public int compareTo(LocalVideo other) {
        // Long.compare avoids the overflow that subtracting two stamps could cause. For example,
        // "120" against " 45 " compares 120 with 45, so this item sorts after the other.
        return Long.compare(stamp(timeStamps), stamp(other.timeStamps));
    }

    private static long stamp(String s) {
        try {
            // trim lets padded text such as " 45 " parse. Null returns 0 directly and text that is
            // not a whole number falls to the catch, so both sort before any positive stamp.
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // Parcelable: screens hand a LocalVideo on under the extra "VideoData" (CameraActivity -> EditVideoActivity ...).
    public LocalVideo() {
    }

    /**
     * Reads fields in the order writeToParcel wrote them; each boolean comes back from one byte,
     * with nonzero meaning true.
     */
    protected LocalVideo(Parcel in) {
        filePath = in.readString();
        allTime = in.readLong();
        width = in.readInt();
        height = in.readInt();
        picture = in.readByte() != 0;
        timeStamps = in.readString();
        time = in.readString();
        title = in.readString();
        logo = in.readString();
        checked = in.readByte() != 0;
        fileType = in.readInt();
        fileId = in.readInt();
        uploadedSize = in.readLong();
        fileSize = in.readLong();
        // The Bitmap class loader lets the parcel rebuild the thumbnail; a null written on the
        // other side reads back as null.
        thumbnail = in.readParcelable(Bitmap.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeLong(allTime);
        dest.writeInt(width);
        dest.writeInt(height);
        // Stores the boolean as a single byte, 1 or 0, which the constructor turns back with != 0.
        dest.writeByte((byte) (picture ? 1 : 0));
        dest.writeString(timeStamps);
        dest.writeString(time);
        dest.writeString(title);
        dest.writeString(logo);
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeInt(fileType);
        dest.writeInt(fileId);
        dest.writeLong(uploadedSize);
        dest.writeLong(fileSize);
        dest.writeParcelable(thumbnail, flags);
    }

    @Override
    public int describeContents() {
        // 0 says that no file descriptors are among the written contents.
        return 0;
    }

    /**
     * CREATOR is the static field the Parcelable machinery looks up by name to rebuild single
     * items and arrays of them.
     */
    public static final Creator<LocalVideo> CREATOR = new Creator<LocalVideo>() {
        @Override
        public LocalVideo createFromParcel(Parcel in) {
            return new LocalVideo(in);
        }

        @Override
        public LocalVideo[] newArray(int size) {
            return new LocalVideo[size];
        }
    };
}
