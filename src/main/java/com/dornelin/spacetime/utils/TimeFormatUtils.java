package com.dornelin.spacetime.utils;

import java.util.Locale;

/** Durations as text. */
public class TimeFormatUtils {

    /** A duration in milliseconds as "mm:ss" (or "h:mm:ss" from an hour on). */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
