// Stand-in for the zlm lyrics library's LyricsReader (setHash / getHash: the hash the lyrics belong
// to; loadLrc loads a lyrics file). Reads LRC lines "[mm:ss.xx]text" and KRC-style lines
// "[startMs,durationMs]text" (word timing tags <...> dropped), ordered by time.
package com.zlm.hp.lyrics;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LyricsReader {
    private static final Pattern LRC = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?]");
    private static final Pattern KRC = Pattern.compile("^\\[(\\d+),(\\d+)]");

    /** One lyrics line: shown from start (ms) until the next line starts. */
    public static final class Line {
        public final int start;
        public final String text;

        Line(int start, String text) {
            this.start = start;
            this.text = text;
        }
    }

    private String hash;
    private final List<Line> lines = new ArrayList<>();

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getHash() {
        return hash;
    }

    public void loadLrc(File file) throws IOException {
        List<Line> read = new ArrayList<>();
        // The file is read as plain UTF-8 text whatever its extension, so only unencrypted lines
        // match; the library chooses a reader by extension and decodes .krc files before parsing
        // them.
        for (String raw : new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).split("\r?\n")) {
            String line = raw.trim();
            Matcher krc = KRC.matcher(line);
            if (krc.find()) {
                read.add(new Line(Integer.parseInt(krc.group(1)), line.substring(krc.end()).replaceAll("<[^>]*>", "").trim()));
                continue;
            }
            Matcher lrc = LRC.matcher(line);
            List<Integer> times = new ArrayList<>();
            int end = 0;
            while (lrc.find() && lrc.start() == end) {
                int fraction = 0;
                if (lrc.group(3) != null) {
                    String f = (lrc.group(3) + "00").substring(0, 3);
                    fraction = Integer.parseInt(f);
                }
                times.add(Integer.parseInt(lrc.group(1)) * 60000 + Integer.parseInt(lrc.group(2)) * 1000 + fraction);
                end = lrc.end();
            }
            for (int time : times) {
                read.add(new Line(time, line.substring(end).trim()));
            }
        }
        Collections.sort(read, (x, y) -> Integer.compare(x.start, y.start));
        synchronized (lines) {
            lines.clear();
            lines.addAll(read);
        }
    }

    public List<Line> lines() {
        synchronized (lines) {
            return new ArrayList<>(lines);
        }
    }
}
