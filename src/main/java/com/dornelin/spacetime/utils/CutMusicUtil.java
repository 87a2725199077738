package com.dornelin.spacetime.utils;

import android.annotation.TargetApi;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 剪切音乐
 */

public class CutMusicUtil {

    /**
     * Per-sample read buffer and output stream buffer size, 200 KiB.
     */
    private static final int SAMPLE_SIZE = 200 * 1024;

    public interface CutListener {

        void onProgress(float progress);

        void success();

    }


    /**
     * @param audioPath 音频路径
     * @param clipPath  裁剪后音频存储路径
     * @param startTime 开始点
     * @param endTime   结束点
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static boolean clip(String audioPath, String clipPath, int startTime, int endTime, CutListener
            cutListener) {
        // Copies the encoded samples of the first audio track from startTime to endTime to
        // clipPath back to back, with no container written around them. Times are in microseconds,
        // as MediaExtractor uses. Returns false, without calling success, when no audio track is
        // found or reading or writing fails.
        BufferedOutputStream dos = null;
        //MediaExtractor用来提取多媒体文件的音视频数据，对于音频而言，它一般是aac ，而对于视频而言，它一般是H264等
        MediaExtractor extractor = null;
        try {

            Log.i("CutMusicUtil", "-------------------start = " + startTime);
            Log.i("CutMusicUtil", "-------------------end = " + endTime);

            extractor = new MediaExtractor();
            extractor.setDataSource(audioPath);//设置Extractor的数据来源为输入的音频路径

            int track = getAudioTrack(extractor);//在音频文件中查找音频的track
            if (track < 0) {
                return false;
            }

            File outPutFile = new File(clipPath);
            // The FileOutputStream below replaces any existing content of clipPath.
            if (!(outPutFile.exists())) {
                outPutFile.createNewFile();
            }

            extractor.selectTrack(track);//选取音轨
            dos = new BufferedOutputStream(new FileOutputStream(clipPath), SAMPLE_SIZE);
            // Seeking to the previous sync sample means the first written sample may start before
            // startTime.
            extractor.seekTo(startTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            byte[] buffer;
            while (true) {
                ByteBuffer byteBuffer = ByteBuffer.allocate(SAMPLE_SIZE);
                int sampleSize = extractor.readSampleData(byteBuffer, 0);
                long time = extractor.getSampleTime();


                // Samples past endTime are dropped. A non-positive size from readSampleData, as at
                // the end of the track, also ends the loop.
                if (time > endTime || sampleSize <= 0) {
                    break;
                }


                buffer = new byte[sampleSize];
                byteBuffer.get(buffer, 0, sampleSize);
                dos.write(buffer);
                extractor.advance();

                if (cutListener != null) {
                    // Integer division gives whole percentages: start 0, end 3,000,000 and time
                    // 1,500,000 give 150,000,000 / 3,000,000 = 50. With a listener, endTime equal
                    // to startTime reports 100.
                    long a = (time - startTime) * 100;
                    long b = endTime - startTime;
                    float progress = b == 0 ? 100 : a / b;
                    cutListener.onProgress(progress);
                }

                Log.i("CutMusicUtil", "---------------timeStamp = " + time);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("CutMusicUtil", "---------------e = " + e.getMessage());
            return false;
        } finally {
            // The extractor and stream are released on every path, including the early return when
            // there is no audio track.
            if (extractor != null) {
                extractor.release();
            }
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    // The last buffered samples are written here, so a failure leaves the clip short.
                    e.printStackTrace();
                    return false;
                }
            }
        }

        if (cutListener != null) {
            cutListener.success();
        }

        Log.i("CutMusicUtil", "---------------path = " + clipPath);
        return true;
    }

    /**
     * 查看Track编号
     *
     * @return 音轨的编号
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static int getAudioTrack(MediaExtractor extractor) {
        // Returns the first track whose MIME type starts with "audio", or -1 when none does.
        int trackCount = extractor.getTrackCount();
        for (int i = 0; i < trackCount; i++) {
            MediaFormat trackFormat = extractor.getTrackFormat(i);
            String mime = trackFormat.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("audio")) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取音频文件的信息
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static void printMusicFormat(String audioPath) {
        // Logs bit rate, channel count and sample rate of the first audio track.
        try {
            MediaExtractor mediaExtractor = new MediaExtractor();
            mediaExtractor.setDataSource(audioPath);
            int trackIndex = getAudioTrack(mediaExtractor);
            MediaFormat format = mediaExtractor.getTrackFormat(trackIndex);
            int sampleRate = format.getInteger(MediaFormat.KEY_BIT_RATE);
            Log.i("music", "码率：" + sampleRate);
            int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            Log.i("music", "轨道数:" + channels);
            int audioSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            Log.i("music", "采样率：" + audioSampleRate);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
