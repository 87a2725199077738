/*
 * Turns each line's leading time tags into times in milliseconds, adds one entry per tag with the
 * rest of the line as its text, then sorts all entries by time.
 */
package com.dornelin.spacetime.widget.lrc;

import com.dornelin.spacetime.bean.LyricBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads LRC text ("[mm:ss.xx]line", several time tags a line allowed) into lines sorted by time, for LyricView.
 */
public class LyricParser {

    /**
     * Matches minutes, seconds and an optional fraction after '.' or ':'; tags such as [ar:name]
     * do not match and give no entry.
     */
    private static final Pattern TAG = Pattern.compile("\\[(\\d{1,2}):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");

    public static ArrayList<LyricBean> parse(InputStream is) {
        ArrayList<LyricBean> list = new ArrayList<>();
        if (is == null) return list;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher m = TAG.matcher(line);
                ArrayList<Integer> times = new ArrayList<>();
                int end = 0;
                // Only tags packed at the start of the line count; a tag after text ends the
                // search.
                while (m.find() && m.start() == end) {
                    String frac = m.group(3) == null ? "0" : m.group(3);
                    // The fraction is scaled by its digit count: "[01:02.5]" gives 500 ms and
                    // 62500 in all, and ".50" also gives 500.
                    int ms = Integer.parseInt(frac) * (frac.length() == 1 ? 100 : frac.length() == 2 ? 10 : 1);
                    times.add(Integer.parseInt(m.group(1)) * 60000 + Integer.parseInt(m.group(2)) * 1000 + ms);
                    end = m.end();
                }
                String text = line.substring(end).trim();
                for (int time : times) list.add(new LyricBean(time, text));
            }
        } catch (IOException e) {
            // After a read error the lines read so far are still sorted and returned.
            e.printStackTrace();
        }
        // Collections.sort is stable, so lines with equal times keep their file order.
        Collections.sort(list, new Comparator<LyricBean>() {
            @Override
            public int compare(LyricBean a, LyricBean b) {
                return Integer.compare(a.time, b.time);
            }
        });
        return list;
    }

    /** What is shown when a work has no lyrics. */
    public static ArrayList<LyricBean> defaultLyrics() {
        ArrayList<LyricBean> list = new ArrayList<>();
        list.add(new LyricBean(0, "暂无歌词"));
        return list;
    }
}
