package com.dornelin.spacetime.activity.sing.utils;

import android.annotation.TargetApi;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 音频抽取<br/>
 */
public class AudioExtractor {
    /**
     * Writes the raw samples of the first audio track, from start to end milliseconds, into audioPath
     * without a container. Returns false when no audio track exists or the source cannot be read
     * or the output written.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static boolean extractAudio(String path, String audioPath, int start, int end) {
        MediaExtractor extractor = null;
        BufferedOutputStream bos = null;
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(path);
            int audioIndex = findAudioTrack(extractor);
            if (audioIndex < 0) {
                return false;
            }
            extractor.selectTrack(audioIndex);
            bos = new BufferedOutputStream(new FileOutputStream(audioPath), 200 * 1024);
            int bufferSize = 200 * 1024;
            // Milliseconds to microseconds, the unit of sample times. For example, end 5000 gives
            // 5,000,000.
            int duration = end * 1000;
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            // Seeks to the sync sample at or before start, so output may begin slightly earlier.
            extractor.seekTo(start * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            while (true) {
                int size = extractor.readSampleData(buffer, 0);
                long time = extractor.getSampleTime();
                // Samples up to one second past end are still kept, for example times below
                // 6,000,000 when end is 5000. At end of stream size is -1, which stops the loop.
                if ((time <= duration || time - duration < 1000000) && size > 0) {
                    byte[] tmp = new byte[size];
                    buffer.get(tmp, 0, size);
                    bos.write(tmp);
                    extractor.advance();
                } else {
                    break;
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (extractor != null) {
                extractor.release();
            }
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns the index of the first track whose MIME type starts with "audio", or -1 if none
     * does.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static int findAudioTrack(MediaExtractor extractor) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("audio")) {
                return i;
            }
        }
        return -1;
    }
}
