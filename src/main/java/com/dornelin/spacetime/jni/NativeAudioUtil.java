/*
 * Java bridge to the native-lib library: its native methods start, pause, resume and stop
 * recording encodes and previews, adjust preview volumes and filters, and report playback values,
 * while onError forwards error reports to one optional listener. The library is loaded once when
 * the class initializes, so every instance shares the same native code.
 */
package com.dornelin.spacetime.jni;

public class NativeAudioUtil {
    static {
        // Runs on class initialization; if the library cannot be found it throws
        // UnsatisfiedLinkError and the class cannot be used.
        System.loadLibrary("native-lib");
    }

    /**
     * Single listener slot; setOnErrorListener replaces it and null stops forwarding.
     */
    private OnErrorListener onErrorListener;

    //公共方法：
    public native boolean initJNI();

    //原声 + 伴奏 公共（试听） 停止所有线程（生成音频线程、预览线程）
    public native boolean stopAllThread();

    //录制
    public native boolean audioEncode(String AudioPath, String trackId, int channel, int bitrate, int sampleRate, int artistStartTime, int artistEndTime, int artistId, String accompanyId, String MusicPath, int accompanyStartTime, int accompanyEndTime, int accompanyVolume, int type, int Time, float offset, float volume);

    public native boolean audioEncodeMp3(String AudioPath, String trackId, String mp3Data, String text, int channel, int bitrate, int sampleRate, int artistStartTime, int artistEndTime, int artistVolume, String accompanyId, String MusicPath, int accompanyStartTime, int accompanyEndTime, int accompanyVolume, int type, int Time, float floatOffset, float floatVolume);

    public native boolean audioEncodeOriginalMp3(String AudioPath, String trackId, int channel, int bitrate, int sampleRate, String mp3Data, String text, int offset, int delay, int accompanyVolume, int accPitch, int accSpeed, float dbVolume);

    /**
     * Native bodies live in native-lib; a method without a matching native symbol throws
     * UnsatisfiedLinkError when first called.
     */
    public native boolean stopAudioEncode();

    //录制暂停 恢复
    public native boolean encodePause();

    public native boolean encodeResume();

    //试听原生音频
    public native boolean previewOriginalSound(String AudioPath,String trackId,int channel,int bitrate,int sampleRate,int artistStartTime,int artistEndTime, int Time,int type, float vocalVolume);

    //试听
    public native boolean previewSound(String AudioPath, String trackId, int channel, int bitrate, int sampleRate, int artistStartTime, int artistEndTime, int accompanyId, int accompanyStartTime, int accompanyEndTime, int accompanyVolume, int Time, float vocalVolume, float dbPercent);

    public native boolean previewSoundMp3(String AudioPath,String trackId, String mp3Data, String text,int channel,int bitrate,int sampleRate,int artistStartTime,int artistEndTime, int artistVolume,int accompanyVolume,int accompanyStartTime,int accompanyEndTime, int Time, float vocalVolume, float dbPercent);

    //预览修改
    public native boolean modifyPreviewSound(int originVolume, float accompanVolume, float offset);

    public native boolean modifyPreviewSound2(int originVolume, float accompanVolume);

    public native void setAccompanyFilter(int flag);

    public native boolean stopPreviewSound();

    //预览暂停  恢复
    public native boolean previewPause();

    public native boolean previewResume();

    public native double getPlayLong();
    public native double getPlayTime();

    public native boolean stopAudioDecode();

    public native boolean getAudioThreadStatus();

    /**
     * 设置Filtertype
     * @param FilterType
     */
    public native int setFilterParm(int FilterType , int langTime, int param0, int param,int islong, int param1);

    /**
     * 设置修改类型
     * @param flag
     */
    public native void setUseFilter(int flag);

    public native boolean timeModeSettings(int type);

    //java层错误回调
    public void onError(int code,int number,String msg) {
        // With no listener set the error is dropped; the listener runs on whatever thread calls
        // onError.
        if (onErrorListener != null) {
            onErrorListener.onError(code,number,msg);
        }
    }

    /**
     * Receives the three values passed to onError unchanged.
     */
    public interface OnErrorListener {
        void onError(int code, int num, String msg);
    }

    /**
     * Replaces any earlier listener; passing null turns forwarding off.
     */
    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }
}
