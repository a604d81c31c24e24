package com.galbeto.datinglibrary.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Timestamps and display times.
 */
public class TimeUtils {

    /**
     * Unix time in whole seconds for the given milliseconds, as text (e.g. "1700000000"). Used as
     * message creation time and as the time part of the API credentials.
     */
    public static String getTimeStamp(long timeMillis) {
        return String.valueOf(timeMillis / 1000);
    }

    /**
     * Short display time of a message or post: "HH:mm" for today, "MM-dd HH:mm" for an earlier
     * day of this year, "yyyy-MM-dd" for earlier years. Local time zone.
     */
    public static String transformTimeInside(Date date) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTime(date);
        String pattern;
        if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd";
        } else if (now.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR)) {
            pattern = "HH:mm";
        } else {
            pattern = "MM-dd HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
