// Stand-in for the zlw recorder library's RecordManager. Records 16-bit PCM from the microphone
// (AudioRecord) into a WAV file in the record directory; no MP3 encoder is here, so an MP3 request is
// also written as WAV. On stop the result listener hears the file on the main thread.
package com.zlw.main.recorderlib;

import android.app.Application;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RecordManager {
    private static final RecordManager INSTANCE = new RecordManager();

    private RecordConfig config = new RecordConfig();
    private RecordResultListener resultListener;
    private Application application;
    private Thread thread;
    private volatile boolean running;
    private volatile boolean paused;
    private File output;

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    /**
     * showLog is ignored in this stub, whereas the library uses it to turn its logging on.
     */
    public void init(Application application, boolean showLog) {
        this.application = application;
    }

    public void changeRecordDir(String recordDir) {
        RecordConfig.apply(config, null, recordDir);
    }

    public void changeFormat(RecordConfig.RecordFormat format) {
        RecordConfig.apply(config, format, null);
    }

    public RecordConfig getRecordConfig() {
        return config.copy();
    }

    public void changeRecordConfig(RecordConfig newConfig) {
        config = newConfig.copy();
    }

    public void setRecordResultListener(RecordResultListener listener) {
        resultListener = listener;
    }

    /** Starts a new recording (one at a time). */
    public synchronized void start() {
        if (running) {
            return;
        }
        File dir = new File(config.getRecordDir());
        dir.mkdirs();
        // The name always ends in .wav and the file always gets a WAV header, even when PCM is
        // asked for; the library keeps raw PCM in that case.
        output = new File(dir, config.h());
        running = true;
        paused = false;
        final File file = output;
        final RecordConfig settings = config.copy();
        // Recording runs on a plain thread owned by this object; the library records inside its
        // own Android service.
        thread = new Thread(() -> record(file, settings), "recorder");
        thread.start();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /** Ends the recording, finishes the file and tells the listener. */
    public void stop() {
        Thread recording;
        synchronized (this) {
            if (!running) {
                return;
            }
            running = false;
            recording = thread;
            thread = null;
        }
        try {
            recording.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        final File file = output;
        final RecordResultListener listener = resultListener;
        if (listener != null && file != null && file.exists()) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onResult(file));
        }
    }

    private void record(File file, RecordConfig settings) {
        int channels = settings.getChannels() >= 2 ? 2 : 1;
        int rate = settings.getSampleRate();
        int channelMask = channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(rate, channelMask, AudioFormat.ENCODING_PCM_16BIT), 4096);
        bufferSize -= bufferSize % (channels * 2); // whole frames
        AudioRecord recorder = null;
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(0);
            out.write(new byte[44]);
            long dataBytes = 0;
            try {
                recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, channelMask,
                        AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                // If the microphone cannot be opened, the loop is skipped and a header-only WAV is
                // still handed to the listener on stop; the library reports such failures through
                // its state listener instead.
                if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
                    recorder.startRecording();
                } else {
                    recorder.release();
                    recorder = null;
                }
            } catch (RuntimeException e) {
                recorder = null;
            }
            byte[] buffer = new byte[bufferSize];
            while (running && recorder != null) {
                int n = recorder.read(buffer, 0, buffer.length);
                if (n > 0 && !paused) {
                    out.write(buffer, 0, n);
                    dataBytes += n;
                }
                if (n <= 0) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
            out.seek(0);
            out.write(wavHeader(dataBytes, rate, channels));
        } catch (IOException e) {
            file.delete();
        } finally {
            if (recorder != null) {
                try {
                    recorder.stop();
                } catch (IllegalStateException ignored) {
                    // never started
                }
                recorder.release();
            }
        }
    }

    private static byte[] wavHeader(long dataBytes, int rate, int channels) {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt((int) (36 + dataBytes)).put("WAVE".getBytes());
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels)
                .putInt(rate).putInt(rate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16);
        header.put("data".getBytes()).putInt((int) dataBytes);
        return header.array();
    }
}
