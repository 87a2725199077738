/*
 * Builds an AudioInfo for one local file. It fills in the MD5 hash, a singer and title taken from
 * the base file name, the file name and path, the duration from CommonUtils, the size with
 * formatted text, and the current time as creation time. Type and status are both set to 0.
 */
package com.dornelin.spacetime.activity.sing.accompaniment;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.DateFormatUtils2;
import com.dornelin.spacetime.utils.TimeFormatUtils;

import java.io.File;
import java.util.Date;

public class MetadataReader {

	public static
	AudioInfo readAudioInfo(Context context, File file) {

		String md5 = Md5Utils.fileMd5(file).toLowerCase();

		// This resource string stays as the singer unless the name splits into at least two parts.
		String artist = context.getResources().getString(R.string
				.tag_unknown);
		String title = SongFileExtension.getBaseName(file);

		// 文件名形如"歌手 - 歌名"时拆出歌手和歌名
		if (title.contains("-")) {
			// The split absorbs spaces around each dash. "Singer - Song" gives "Singer" and
			// "Song", and "A - B - C" gives "A" and "B".
			String[] s = title.split("\\s*-\\s*");
			if (s.length >= 2) {
				artist = title.split("\\s*-\\s*")[0].trim();
				title = title.split("\\s*-\\s*")[1].trim();
			}
		}

		String filePath = file.getPath();
		String fileName = SongFileExtension.getFileName(filePath);

		int duration = 0;
		String durationText;
		long size;
		String sizeText;

		// The duration is read in milliseconds, and the retriever is released before formatting.
		duration = CommonUtils.readVideoInfo(filePath, MediaMetadataRetriever.METADATA_KEY_DURATION);
		durationText = TimeFormatUtils.formatDuration(duration);
		size = file.length();
		sizeText = SongFileExtension.formatSize(size);

		AudioInfo mi = new AudioInfo();

		// This is the time of reading, not a time taken from the file.
		String createTime = DateFormatUtils2.format(new Date());

		mi.setCreateTime(createTime);
		mi.setDuration(duration);
		mi.setDurationText(durationText);
		mi.setFileName(fileName);
		mi.setPath(filePath);
		mi.setSize(size);
		mi.setSizeText(sizeText);
		mi.setMd5(md5);
		mi.setSongName(title);
		mi.setSinger(artist);
		mi.setStatus(0);
		mi.setType(0);

		return mi;
	}
}
