// Stand-in for the zlw recorder library's RecordConfig under the obfuscated name the app uses
// (com.zlw.main.recorderlib.recorder.a; a_2 = RecordFormat, c(int) = setSampleRate, a(int) = the
// bit rate in kbps for compressed formats, b(int) = channel count, g() = record directory,
// h() = the name of the next recording).
package com.zlw.main.recorderlib.recorder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class a {
    public enum a_2 {
        MP3(".mp3"), WAV(".wav"), PCM(".pcm");

        private final String extension;

        a_2(String extension) {
            this.extension = extension;
        }

        public String getExtension() {
            return extension;
        }
    }

    private a_2 format = a_2.WAV;
    private int sampleRate = 16000;
    private int bitRate = 128;
    private int channels = 1;
    private String recordDir = "";

    public a c(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    public a a(int bitRate) {
        this.bitRate = bitRate;
        return this;
    }

    public a b(int channels) {
        this.channels = channels;
        return this;
    }

    public String g() {
        return recordDir;
    }

    public String h() {
        return "record_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".wav";
    }

    void setFormat(a_2 format) {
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


    public a copy() {
        a copy = new a();
        copy.format = format;
        copy.sampleRate = sampleRate;
        copy.bitRate = bitRate;
        copy.channels = channels;
        copy.recordDir = recordDir;
        return copy;
    }

    /** For the RecordManager stand-in, which lives in another package. */
    public static void apply(a config, a_2 format, String recordDir) {
        if (format != null) {
            config.format = format;
        }
        if (recordDir != null) {
            config.recordDir = recordDir;
        }
    }
}
