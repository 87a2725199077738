package com.dornelin.spacetime.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date text of the events screens (InvitationMemberAdapter, InvitationWorksAdapter) and MetadataReader. */
public class DateFormatUtils2 {

    /** A time in milliseconds in the given SimpleDateFormat pattern. */
    public static String formatDate(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** yyyy-MM-dd HH:mm:ss */
    public static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }
}
