// Shared part of the player stand-ins (Pili PLVideoView, KSYun KSYMediaPlayer/KSYVideoView,
// GSYVideoPlayer): nothing is decoded; this keeps a player's source, state, position, speed and
// looping, and fires prepared / completion / error on the main thread. The duration and the video
// size are what ffprobe (ffmpeg's, on the machine, as the app's media work runs ffmpeg) reads from the
// media (0 when unknown: such a source then never completes by itself); a URL on a CDN host the app
// names (<bucket>.example/<key>) is read where the replacement server keeps it (SERVER_URL files/<key>),
// and no other host is called. The position advances with the clock while playing.
package stubsdk;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class Playback {
    public static final int MEDIA_ERROR_IO = -1004;

    public enum State {IDLE, PREPARING, PREPARED, STARTED, PAUSED, COMPLETED, ERROR}

    public interface Events {
        void prepared();

        void completed();

        void error(int what, int extra);

        default void seekCompleted() {
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable completion = this::complete;
    private Events events;
    private String source;
    private State state = State.IDLE;
    private boolean startWhenPrepared;
    private long duration;
    private long position;
    private long startedAt;
    private float speed = 1f;
    private boolean looping;
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private int videoWidth;
    private int videoHeight;

    public void setEvents(Events events) {
        this.events = events;
    }

    public void setSource(String source) {
        main.removeCallbacks(completion);
        this.source = source;
        state = State.IDLE;
        position = 0;
        duration = 0;
        startWhenPrepared = false;
    }


    /** Checks the source and reports prepared (or an error) on the main thread. */
    public void prepareAsync() {
        if (source == null) {
            return;
        }
        state = State.PREPARING;
        final String preparing = source;
        main.post(() -> {
            if (state != State.PREPARING || !preparing.equals(source)) {
                return;
            }
            if (!readable(preparing)) {
                state = State.ERROR;
                if (events != null) {
                    events.error(MEDIA_ERROR_IO, 0);
                }
                return;
            }
            probe(preparing);
            state = State.PREPARED;
            if (events != null) {
                events.prepared();
            }
            if (startWhenPrepared) {
                start();
            }
        });
    }

    private static boolean readable(String source) {
        if (source.isEmpty()) {
            return false;
        }
        // Stream and content addresses pass without being opened, so an unreachable or missing
        // stream still reports prepared, where the players this stands in for would report an
        // error.
        if (source.startsWith("http://") || source.startsWith("https://") || source.startsWith("rtmp://")
                || source.startsWith("content://")) {
            return true;
        }
        return new File(source.startsWith("file://") ? source.substring(7) : source).isFile();
    }

    private void probe(String source) {
        duration = 0;
        videoWidth = 0;
        videoHeight = 0;
        String where = where(source);
        if (where == null) {
            return;
        }
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                    "stream=width,height:format=duration", "-of", "default=noprint_wrappers=1", where)
                    .redirectErrorStream(true).start();
            String text = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            process.waitFor();
            for (String line : text.split("\n")) {
                String value = line.substring(line.indexOf('=') + 1);
                if (line.startsWith("width=")) {
                    videoWidth = (int) parse(value);
                } else if (line.startsWith("height=")) {
                    videoHeight = (int) parse(value);
                } else if (line.startsWith("duration=") && value.trim().matches("[0-9.]+")) {
                    duration = Math.round(Double.parseDouble(value.trim()) * 1000);
                }
            }
        } catch (IOException e) {
            duration = 0;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * What ffprobe reads: a local path, or a URL on the app's server (SERVER_URL); a CDN host the app names
     * (*.example) is the server's files/. Any other host is not called: null.
     */
    private static String where(String source) {
        Uri uri = Uri.parse(source);
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return source.startsWith("file://") ? source.substring(7) : source;
        }
        String server = ServerSetting.baseUrl(null);
        if (server == null) {
            return null;
        }
        if (uri.getHost() != null && uri.getHost().endsWith(".example") && uri.getPath() != null) {
            return server + "files/" + uri.getPath().replaceFirst("^/", "");
        }
        return source.startsWith(server) ? source : null;
    }

    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Plays from the current position; before preparation ends, plays once prepared. */
    public void start() {
        if (state == State.PREPARING || state == State.IDLE) {
            startWhenPrepared = true;
            return;
        }
        if (state == State.ERROR || state == State.STARTED) {
            return;
        }
        if (state == State.COMPLETED) {
            position = 0;
        }
        state = State.STARTED;
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
    }

    public void pause() {
        startWhenPrepared = false;
        if (state == State.STARTED) {
            position = getCurrentPosition();
            state = State.PAUSED;
            main.removeCallbacks(completion);
        }
    }

    public void seekTo(long msec) {
        long target = Math.max(0, duration > 0 ? Math.min(msec, duration) : msec);
        position = target;
        if (state == State.STARTED) {
            startedAt = SystemClock.uptimeMillis();
            scheduleCompletion();
        } else if (state == State.COMPLETED) {
            state = State.PAUSED;
        }
        if (events != null && state != State.IDLE && state != State.ERROR) {
            main.post(() -> {
                if (events != null) {
                    events.seekCompleted();
                }
            });
        }
    }

    /** Back to no source. */
    public void stop() {
        main.removeCallbacks(completion);
        state = State.IDLE;
        position = 0;
        startWhenPrepared = false;
    }

    public void release() {
        stop();
        source = null;
        events = null;
    }

    public State getState() {
        return state;
    }

    public boolean isPlaying() {
        return state == State.STARTED;
    }

    public long getCurrentPosition() {
        if (state != State.STARTED) {
            return position;
        }
        long now = position + (long) ((SystemClock.uptimeMillis() - startedAt) * speed);
        return duration > 0 ? Math.min(now, duration) : now;
    }

    public long getDuration() {
        return duration;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isLooping() {
        return looping;
    }

    public void setSpeed(float speed) {
        if (speed <= 0) {
            return;
        }
        if (state == State.STARTED) {
            position = getCurrentPosition();
            startedAt = SystemClock.uptimeMillis();
        }
        this.speed = speed;
        scheduleCompletion();
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * Both volumes are only kept and nothing reads them, while the players this stands in for
     * change the output level with them.
     */
    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
    }


    private void scheduleCompletion() {
        main.removeCallbacks(completion);
        if (state == State.STARTED && duration > 0) {
            main.postDelayed(completion, Math.max(0, (long) ((duration - getCurrentPosition()) / speed)));
        }
    }

    private void complete() {
        if (state != State.STARTED) {
            return;
        }
        if (looping) {
            position = 0;
            startedAt = SystemClock.uptimeMillis();
            scheduleCompletion();
            return;
        }
        position = duration;
        state = State.COMPLETED;
        if (events != null) {
            events.completed();
        }
    }
}
