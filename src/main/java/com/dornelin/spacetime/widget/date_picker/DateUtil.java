package com.dornelin.spacetime.widget.date_picker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Dates as the birthday pickers use them: "yyyy-MM-dd" text and {year, month, day} lists.
 */
public class DateUtil {

    /** Today as "yyyy-MM-dd". */
    public static String getToday() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** "1990-03-07" gives [1990, 3, 7]; text that does not parse gives today's date. */
    public static List<Integer> getDateForString(String date) {
        List<Integer> list = new ArrayList<>();
        try {
            String[] parts = date.trim().split("-");
            for (int i = 0; i < 3; i++) {
                list.add(Integer.parseInt(parts[i].trim()));
            }
        } catch (RuntimeException e) {
            list.clear();
            Calendar now = Calendar.getInstance();
            list.add(now.get(Calendar.YEAR));
            list.add(now.get(Calendar.MONTH) + 1);
            list.add(now.get(Calendar.DAY_OF_MONTH));
        }
        return list;
    }
}
