// Stand-in for the zlw recorder library's RecordManager under the obfuscated name the app uses
// (h.t.a.a.a; f() = getInstance, a(Application, boolean) = init, a(String) = changeRecordDir,
// a(RecordFormat) = changeFormat, a() / a(RecordConfig) = get / change the config,
// a(RecordResultListener) = setRecordResultListener, d() = start, b() = pause, c() = resume,
// e() = stop). Records 16-bit PCM from the microphone (AudioRecord) into a WAV file in the record
// directory; no MP3 encoder is here, so an MP3 request is also written as WAV. On stop the result
// listener hears the file on the main thread.
package h.t.a.a;

import android.app.Application;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.zlw.main.recorderlib.recorder.c.c_2;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class a {
    private static final a INSTANCE = new a();

    private com.zlw.main.recorderlib.recorder.a config = new com.zlw.main.recorderlib.recorder.a();
    private c_2 resultListener;
    private Application application;
    private Thread thread;
    private volatile boolean running;
    private volatile boolean paused;
    private File output;

    public static a f() {
        return INSTANCE;
    }

    public void a(Application application, boolean showLog) {
        this.application = application;
    }

    public void a(String recordDir) {
        com.zlw.main.recorderlib.recorder.a.apply(config, null, recordDir);
    }

    public void a(com.zlw.main.recorderlib.recorder.a.a_2 format) {
        com.zlw.main.recorderlib.recorder.a.apply(config, format, null);
    }

    public com.zlw.main.recorderlib.recorder.a a() {
        return config.copy();
    }

    public void a(com.zlw.main.recorderlib.recorder.a newConfig) {
        config = newConfig.copy();
    }

    public void a(c_2 listener) {
        resultListener = listener;
    }

    /** Starts a new recording (one at a time). */
    public synchronized void d() {
        if (running) {
            return;
        }
        File dir = new File(config.g());
        dir.mkdirs();
        output = new File(dir, config.h());
        running = true;
        paused = false;
        final File file = output;
        final com.zlw.main.recorderlib.recorder.a settings = config.copy();
        thread = new Thread(() -> record(file, settings), "recorder");
        thread.start();
    }

    public void b() {
        paused = true;
    }

    public void c() {
        paused = false;
    }

    /** Ends the recording, finishes the file and tells the listener. */
    public void e() {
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
        final c_2 listener = resultListener;
        if (listener != null && file != null && file.exists()) {
            new Handler(Looper.getMainLooper()).post(() -> listener.a(file));
        }
    }

    private void record(File file, com.zlw.main.recorderlib.recorder.a settings) {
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
