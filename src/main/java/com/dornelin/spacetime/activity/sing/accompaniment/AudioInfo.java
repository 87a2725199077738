/*
 * Holds the description of one local audio file and carries it across process or component
 * boundaries as a Parcelable. MetadataReader fills it through the setters; only md5 and flags have
 * getters. writeToParcel and the Parcel constructor handle the same 22 fields in the same order,
 * and they must stay matched. Adding, removing or reordering a field on one side shifts every
 * later read.
 */
package com.dornelin.spacetime.activity.sing.accompaniment;

import android.os.Parcel;
import android.os.Parcelable;

public
class AudioInfo
		implements Parcelable {

	/**
	 * Defaults to 2 and status to 0; MetadataReader sets both to 0.
	 */
	private int type = 2;

	private int status = 0;

	private String title;

	private String album;

	private String genre;

	private String format;

	private String encoding;

	private String  songName;

	private String singer;

	private String md5;

	private String remark;

	private String fileName;

	private long size;

	private String sizeText;

	private String path;

	/**
	 * Stored as a long, although MetadataReader passes int milliseconds.
	 */
	private long duration;

	private String durationText;

	private String createTime;

	private String sampleRate;

	private String bitrate;

	private String mimeType;

	/**
	 * This is separate from the flags parameter of writeToParcel; only this field is written.
	 */
	private int flags;

	public AudioInfo() {
	}

	public
	String getMd5() {
		return md5;
	}

	public
	void setType(int type) {
		this.type = type;
	}

	public
	void setStatus(int status) {
		this.status = status;
	}

	public
	void setPath(String path) {
		this.path = path;
	}

	public
	void setSizeText(String sizeText) {
		this.sizeText = sizeText;
	}

	public
	void setMd5(String md5) {
		this.md5 = md5;
	}

	public
	void setSinger(String singer) {
		this.singer = singer;
	}

	public
	void setSongName(String songName) {
		this.songName = songName;
	}

	@Override
	public
	int describeContents() {
		return 0;
	}

	@Override
	public
	void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeInt(status);
		dest.writeString(title);
		dest.writeString(album);
		dest.writeString(genre);
		dest.writeString(format);
		dest.writeString(encoding);
		dest.writeString(songName);
		dest.writeString(singer);
		dest.writeString(md5);
		dest.writeString(remark);
		dest.writeString(fileName);
		dest.writeLong(size);
		dest.writeString(sizeText);
		dest.writeString(path);
		dest.writeLong(duration);
		dest.writeString(durationText);
		dest.writeString(createTime);
		dest.writeString(sampleRate);
		dest.writeString(bitrate);
		dest.writeString(mimeType);
		dest.writeInt(this.flags);
	}

	public
	void setDuration(long duration) {
		this.duration = duration;
	}

	public
	void setSize(long size) {
		this.size = size;
	}

	public
	void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public
	void setDurationText(String durationText) {
		this.durationText = durationText;
	}

	public
	void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	protected AudioInfo(Parcel in) {
		// A null Parcel leaves every field at its default, which includes type 2 and status 0.
		if (in != null){
			this.type = in.readInt();
			this.status = in.readInt();
			this.title = in.readString();
			this.album = in.readString();
			this.genre = in.readString();
			this.format = in.readString();
			this.encoding = in.readString();
			this.songName = in.readString();
			this.singer = in.readString();
			this.md5 = in.readString();
			this.remark = in.readString();
			this.fileName = in.readString();
			this.size = in.readLong();
			this.sizeText = in.readString();
			this.path = in.readString();
			this.duration = in.readLong();
			this.durationText = in.readString();
			this.createTime = in.readString();
			this.sampleRate = in.readString();
			this.bitrate = in.readString();
			this.mimeType = in.readString();
			this.flags = in.readInt();
		}
	}

	/**
	 * The Parcelable contract needs this public static CREATOR to rebuild instances and arrays.
	 */
	public static final Creator<AudioInfo> CREATOR = new Creator<AudioInfo>() {
		@Override
		public AudioInfo createFromParcel(Parcel source) {
			return new AudioInfo(source);
		}

		@Override
		public AudioInfo[] newArray(int size) {
			return new AudioInfo[size];
		}
	};

	public
	void setFlags(int flags) {
		this.flags = flags;
	}

	public
	int getFlags() {
		return flags;
	}
}
