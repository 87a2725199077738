// Stand-in for the zlw recorder library's RecordConfig. Members still under the obfuscated names
// the app calls: a(int) = the bit rate in kbps for compressed formats, b(int) = channel count,
// h() = the name of the next recording.
package com.zlw.main.recorderlib.recorder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecordConfig {
    public enum RecordFormat {
        MP3(".mp3"), WAV(".wav"), PCM(".pcm");

        private final String extension;

        RecordFormat(String extension) {
            this.extension = extension;
        }

        public String getExtension() {
            return extension;
        }
    }

    private RecordFormat format = RecordFormat.WAV;
    private int sampleRate = 16000;
    private int bitRate = 128;
    private int channels = 1;
    private String recordDir = "";

    public RecordConfig setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    public RecordConfig a(int bitRate) {
        this.bitRate = bitRate;
        return this;
    }

    public RecordConfig b(int channels) {
        this.channels = channels;
        return this;
    }

    public String getRecordDir() {
        return recordDir;
    }

    public String h() {
        return "record_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".wav";
    }

    void setFormat(RecordFormat format) {
        this.format = format;
    }


    void setRecordDir(String recordDir) {
        this.recordDir = recordDir;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }


    public RecordConfig copy() {
        RecordConfig copy = new RecordConfig();
        copy.format = format;
        copy.sampleRate = sampleRate;
        copy.bitRate = bitRate;
        copy.channels = channels;
        copy.recordDir = recordDir;
        return copy;
    }

    /** For the RecordManager stand-in, which lives in another package. */
    public static void apply(RecordConfig config, RecordFormat format, String recordDir) {
        if (format != null) {
            config.format = format;
        }
        if (recordDir != null) {
            config.recordDir = recordDir;
        }
    }
}
