// Stand-in for EpMedia's VideoHandle.EpEditor (the FFmpeg wrapper library; JitPack only, not on
// Maven Central): the same static jobs, run by the ffmpeg program on the machine.
package VideoHandle;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's video editing: every job runs the ffmpeg program (system property "ffmpeg.path",
 * else the FFMPEG environment variable, else "ffmpeg" on the PATH) on the files, one job at a
 * time on a worker thread, and reports to its OnEditorListener.
 * Durations handed in with raw commands are in microseconds; clip times are in seconds.
 */
public class EpEditor {

    public enum PTS {VIDEO, AUDIO, ALL}

    /** What demuxer() keeps of a file: its sound as MP3, or its picture as MP4 without sound. */
    public enum Format {MP3, MP4}

    /** Output file and its picture: size, frames per second, bit rate (Mbit/s), quality. */
    public static class OutputOption {
        final String outPath;
        int width;
        int height;
        int quality;
        int sar;
        public int frameRate;
        public int bitRate;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }

        public OutputOption setWidth(int width) {
            this.width = width;
            return this;
        }

        public OutputOption setHeight(int height) {
            this.height = height;
            return this;
        }

        // setFrameRate, setRate and setQuality are not EpMedia's: its OutputOption has no such setters, and
        // the screens that call them (next to frameRate / bitRate set to the same number) keep these names.
        public OutputOption setFrameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        /** Sample aspect ratio of the output picture (setsar); 0 leaves it as it is. */
        public OutputOption setSar(int sar) {
            this.sar = sar;
            return this;
        }

        public OutputOption setRate(int frameRate) {
            return setFrameRate(frameRate);
        }

        /** 1 (smallest file) .. 10 (best picture); 0 leaves the encoder's default. */
        public OutputOption setQuality(int quality) {
            this.quality = quality;
            return this;
        }
    }

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ffmpeg");
        t.setDaemon(true);
        return t;
    });
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    private EpEditor() {
    }

    // ---- one clip -------------------------------------------------------------------------

    public static void exec(EpVideo clip, OutputOption options, OnEditorListener callback) {
        List<EpVideo> clips = new ArrayList<>();
        clips.add(clip);
        merge(clips, options, callback);
    }

    // ---- clips one after another ------------------------------------------------------------

    /** Encodes the clips one after another into options' file, each cut/cropped/turned as set. */
    public static void merge(List<EpVideo> clips, OutputOption options, OnEditorListener callback) {
        final List<EpVideo> list = new ArrayList<>(clips);
        WORKER.execute(() -> {
            if (list.isEmpty()) {
                callback.onFailure();
                return;
            }
            List<String> args = new ArrayList<>();
            long totalUs = 0;
            boolean allAudio = true;
            int width = options.width;
            int height = options.height;
            for (EpVideo clip : list) {
                Probe probe = probe(clip.path);
                if (probe == null) {
                    callback.onFailure();
                    return;
                }
                allAudio &= probe.hasAudio;
                if (width <= 0 || height <= 0) {
                    boolean turned = clip.rotation == 90 || clip.rotation == 270;
                    width = turned ? probe.height : probe.width;
                    height = turned ? probe.width : probe.height;
                }
                if (clip.start > 0) {
                    args.add("-ss");
                    args.add(seconds(clip.start));
                }
                if (clip.duration > 0) {
                    args.add("-t");
                    args.add(seconds(clip.duration));
                }
                args.add("-i");
                args.add(clip.path);
                float length = clip.duration > 0 ? clip.duration : probe.durationUs / 1e6f - Math.max(clip.start, 0);
                totalUs += (long) (Math.max(length, 0) * 1e6f);
            }
            width = even(width);
            height = even(height);
            int input = list.size();
            StringBuilder graph = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                EpVideo clip = list.get(i);
                String v = "[" + i + ":v]";
                graph.append(v).append(clipChain(clip)).append("scale=").append(width).append(':').append(height)
                        .append(":force_original_aspect_ratio=decrease,pad=").append(width).append(':').append(height)
                        .append(":(ow-iw)/2:(oh-ih)/2,setsar=" + (options.sar > 0 ? options.sar : 1) + "");
                if (options.frameRate > 0) {
                    graph.append(",fps=").append(options.frameRate);
                }
                graph.append("[v").append(i).append("];");
                for (int k = 0; k < clip.overlays.size(); k++) {
                    EpDraw overlay = clip.overlays.get(k);
                    if (overlay.isAnimation) {
                        args.add("-ignore_loop");
                        args.add("0");
                    }
                    args.add("-i");
                    args.add(overlay.path);
                    String scale = ((int) overlay.width) + ":" + ((int) overlay.height);
                    graph.append('[').append(input).append(":v]scale=").append(scale).append("[o").append(input).append("];");
                    graph.append("[v").append(i).append("][o").append(input).append("]overlay=")
                            .append(overlay.x).append(':').append(overlay.y).append(overlay.isAnimation ? ":shortest=1" : "")
                            .append("[v").append(i).append("];");
                    input++;
                }
            }
            for (int i = 0; i < list.size(); i++) {
                graph.append("[v").append(i).append(']');
                if (allAudio) {
                    graph.append('[').append(i).append(":a]");
                }
            }
            graph.append("concat=n=").append(list.size()).append(":v=1:a=").append(allAudio ? 1 : 0).append("[v]");
            if (allAudio) {
                graph.append("[a]");
            }
            args.add("-filter_complex");
            args.add(graph.toString());
            args.add("-map");
            args.add("[v]");
            if (allAudio) {
                args.add("-map");
                args.add("[a]");
                args.add("-c:a");
                args.add("aac");
            }
            addVideoCodec(args, options);
            args.add(options.outPath);
            finish(runNow(args, totalUs, callback), callback);
        });
    }

    // ---- raw commands -----------------------------------------------------------------------

    public static void execCmd(String cmd, long durationUs, OnEditorListener callback) {
        final List<String> args = split(cmd);
        WORKER.execute(() -> finish(runNow(args, durationUs, callback), callback));
    }

    // ---- sound and time ---------------------------------------------------------------------

    /** Puts audioIn under videoIn: the video's own sound at videoVolume, the added one at audioVolume. */
    public static void music(String videoIn, String audioIn, String out, float videoVolume, float audioVolume,
                             OnEditorListener callback) {
        WORKER.execute(() -> {
            Probe video = probe(videoIn);
            Probe audio = probe(audioIn);
            if (video == null || audio == null || !audio.hasAudio) {
                callback.onFailure();
                return;
            }
            List<String> args = new ArrayList<>(Arrays.asList("-i", videoIn, "-i", audioIn, "-filter_complex"));
            if (video.hasAudio) {
                args.add("[0:a]volume=" + videoVolume + "[a0];[1:a]volume=" + audioVolume
                        + "[a1];[a0][a1]amix=inputs=2:duration=first[a]");
            } else {
                args.add("[1:a]volume=" + audioVolume + "[a]");
            }
            boolean audioOnly = isAudioFile(out) || !video.hasVideo;
            if (!audioOnly) {
                args.addAll(Arrays.asList("-map", "0:v", "-c:v", "copy"));
            }
            args.addAll(Arrays.asList("-map", "[a]", audioOnly ? "-vn" : "-c:a", audioOnly ? "-sn" : "aac"));
            if (!video.hasAudio) {
                args.add("-shortest");
            }
            args.add(out);
            finish(runNow(args, video.durationUs, callback), callback);
        });
    }

    /** Plays the file backwards: the picture when video, the sound when audio (else the sound is dropped). */
    public static void reverse(String in, String out, boolean video, boolean audio, OnEditorListener callback) {
        WORKER.execute(() -> {
            Probe probe = probe(in);
            if (probe == null) {
                callback.onFailure();
                return;
            }
            List<String> args = new ArrayList<>(Arrays.asList("-i", in));
            if (video) {
                args.addAll(Arrays.asList("-vf", "reverse"));
            }
            if (audio && probe.hasAudio) {
                args.addAll(Arrays.asList("-af", "areverse"));
            } else {
                args.add("-an");
            }
            addVideoCodec(args, new OutputOption(out));
            args.add(out);
            finish(runNow(args, probe.durationUs, callback), callback);
        });
    }

    /** Plays the file speed times as fast (0.25 .. 4): picture, sound or both. */
    public static void changePTS(String in, String out, float speed, PTS type, OnEditorListener callback) {
        WORKER.execute(() -> {
            Probe probe = probe(in);
            if (probe == null || speed <= 0) {
                callback.onFailure();
                return;
            }
            List<String> args = new ArrayList<>(Arrays.asList("-i", in));
            if (type != PTS.AUDIO) {
                args.addAll(Arrays.asList("-vf", "setpts=PTS/" + speed));
            }
            if (type != PTS.VIDEO && probe.hasAudio) {
                args.addAll(Arrays.asList("-af", atempo(speed)));
            } else if (type == PTS.VIDEO) {
                args.add("-an");
            }
            addVideoCodec(args, new OutputOption(out));
            args.add(out);
            finish(runNow(args, (long) (probe.durationUs / speed), callback), callback);
        });
    }

    /** Splits one stream out of in: the sound (MP3) or the picture (MP4, no sound). */
    public static void demuxer(String in, String out, Format format, OnEditorListener callback) {
        WORKER.execute(() -> {
            Probe probe = probe(in);
            if (probe == null || (format == Format.MP3 ? !probe.hasAudio : !probe.hasVideo)) {
                callback.onFailure();
                return;
            }
            List<String> args = new ArrayList<>(Arrays.asList("-i", in));
            args.addAll(format == Format.MP3 ? Arrays.asList("-vn", "-c:a", "libmp3lame") : Arrays.asList("-an", "-c:v", "copy"));
            args.add(out);
            finish(runNow(args, probe.durationUs, callback), callback);
        });
    }

    // ---- the program ------------------------------------------------------------------------

    static String program() {
        String path = System.getProperty("ffmpeg.path");
        if (path == null || path.isEmpty()) {
            path = System.getenv("FFMPEG");
        }
        return path == null || path.isEmpty() ? "ffmpeg" : path;
    }

    private static void finish(boolean ok, OnEditorListener callback) {
        if (ok) {
            callback.onProgress(1f);
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
    }

    /** Runs ffmpeg with args (overwriting the output), reporting progress against durationUs. */
    private static boolean runNow(List<String> args, long durationUs, OnEditorListener callback) {
        List<String> command = new ArrayList<>();
        command.add(program());
        command.add("-y");
        command.add("-nostdin");
        command.add("-hide_banner");
        command.addAll(args);
        if (!args.isEmpty()) {
            File parent = new File(args.get(args.size() - 1)).getAbsoluteFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
        }
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            long total = durationUs;
            try (Reader reader = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)) {
                StringBuilder line = new StringBuilder();
                int c;
                while ((c = reader.read()) != -1) {
                    if (c != '\r' && c != '\n') {
                        line.append((char) c);
                        continue;
                    }
                    String text = line.toString();
                    line.setLength(0);
                    if (total <= 0) {
                        Matcher d = DURATION.matcher(text);
                        if (d.find()) {
                            total = micros(d);
                        }
                    }
                    Matcher t = TIME.matcher(text);
                    if (t.find() && total > 0) {
                        callback.onProgress(Math.min(1f, micros(t) * 1f / total));
                    }
                }
            }
            return process.waitFor() == 0;
        } catch (IOException e) {
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /** What ffmpeg says about a file: null when it cannot read it. */
    static Probe probe(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            Process process = new ProcessBuilder(program(), "-hide_banner", "-nostdin", "-i", path)
                    .redirectErrorStream(true).start();
            String text = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            process.waitFor();
            Probe probe = new Probe();
            Matcher d = DURATION.matcher(text);
            if (d.find()) {
                probe.durationUs = micros(d);
            }
            for (String line : text.split("\n")) {
                if (!line.contains("Stream #")) {
                    continue;
                }
                if (line.contains("Audio:")) {
                    probe.hasAudio = true;
                } else if (line.contains("Video:") && !probe.hasVideo) {
                    probe.hasVideo = true;
                    Matcher size = Pattern.compile(" (\\d{2,5})x(\\d{2,5})").matcher(line);
                    if (size.find()) {
                        probe.width = Integer.parseInt(size.group(1));
                        probe.height = Integer.parseInt(size.group(2));
                    }
                }
            }
            return probe.hasAudio || probe.hasVideo ? probe : null;
        } catch (IOException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    static class Probe {
        long durationUs;
        boolean hasAudio;
        boolean hasVideo;
        int width;
        int height;
    }

    private static String clipChain(EpVideo clip) {
        StringBuilder chain = new StringBuilder();
        if (clip.crop != null) {
            chain.append(clip.crop).append(',');
        }
        if (clip.rotation == 90) {
            chain.append("transpose=1,");
        } else if (clip.rotation == 180) {
            chain.append("transpose=1,transpose=1,");
        } else if (clip.rotation == 270) {
            chain.append("transpose=2,");
        }
        if (clip.mirror) {
            chain.append("hflip,");
        }
        return chain.toString();
    }

    private static void addVideoCodec(List<String> args, OutputOption options) {
        args.addAll(Arrays.asList("-c:v", "libx264", "-preset", "veryfast", "-pix_fmt", "yuv420p"));
        if (options.bitRate > 0) {
            args.add("-b:v");
            args.add(options.bitRate + "M");
        } else if (options.quality > 0) {
            args.add("-crf");
            args.add(String.valueOf(38 - Math.min(options.quality, 10) * 2));
        }
        if (options.frameRate > 0) {
            args.add("-r");
            args.add(String.valueOf(options.frameRate));
        }
    }

    private static String atempo(float speed) {
        StringBuilder filter = new StringBuilder();
        float rest = speed;
        while (rest < 0.5f) {
            filter.append("atempo=0.5,");
            rest /= 0.5f;
        }
        while (rest > 2f) {
            filter.append("atempo=2.0,");
            rest /= 2f;
        }
        return filter.append("atempo=").append(rest).toString();
    }

    private static boolean isAudioFile(String path) {
        String name = path.toLowerCase(Locale.ROOT);
        return name.endsWith(".mp3") || name.endsWith(".aac") || name.endsWith(".m4a") || name.endsWith(".wav");
    }

    private static int even(int value) {
        return Math.max(2, value - value % 2);
    }

    private static String seconds(float value) {
        return String.format(Locale.ROOT, "%.3f", value);
    }

    private static long micros(Matcher m) {
        return (long) ((Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60
                + Double.parseDouble(m.group(3))) * 1e6);
    }

    /** Splits a command line at spaces; "quoted" or 'quoted' words keep theirs. */
    static List<String> split(String cmd) {
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        char quote = 0;
        boolean inWord = false;
        for (int i = 0; i < cmd.length(); i++) {
            char c = cmd.charAt(i);
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                } else {
                    word.append(c);
                }
            } else if (c == '"' || c == '\'') {
                quote = c;
                inWord = true;
            } else if (Character.isWhitespace(c)) {
                if (inWord) {
                    words.add(word.toString());
                    word.setLength(0);
                    inWord = false;
                }
            } else {
                word.append(c);
                inWord = true;
            }
        }
        if (inWord) {
            words.add(word.toString());
        }
        return words;
    }
}
