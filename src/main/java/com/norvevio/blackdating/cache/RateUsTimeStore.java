/*
 * Records the epoch-millisecond time of the last show in a per-user ACache file and answers
 * whether that time falls within the last day or the last fourteen days. saveShowTime stamps the
 * current time, and hasShowToday and hasShowTwoWeek read it back and compare the elapsed
 * milliseconds against a fixed window. With nothing saved, both checks return false.
 */
package com.norvevio.blackdating.cache;

import android.content.Context;
import android.text.TextUtils;

import com.norvevio.blackdating.app.TgerApp;
import com.galbeto.datinglibrary.utils.ACache;

import static com.norvevio.blackdating.config.CacheInfoConfig.ACACHE_KEY_SEND_MESSAGE_TIME;

public class RateUsTimeStore {



    private static String getFileName() {
        return TgerApp.getCurrentUser().getData().getUserId() + "_rate_us_time";
    }

    public static void clear(Context context) {
        ACache.get(context, getFileName()).clear();
    }

    public static void store(Context context, String date) {
        ACache.get(context, getFileName()).put(ACACHE_KEY_SEND_MESSAGE_TIME, date);
    }

    public static String fetch(Context context) {
        return ACache.get(context, getFileName()).getAsString(ACACHE_KEY_SEND_MESSAGE_TIME);
    }


    public static boolean hasShowToday(Context context) {


        String dateTime = fetch(context);

        if (TextUtils.isEmpty(dateTime))
            return false;
        else {
            long todayDate = Long.parseLong(getTodayDateStr());
            long saveDate = Long.parseLong(dateTime);

            // This is a rolling 24-hour window, not a calendar day: saved at 23:00 and checked at
            // 08:00 the next day gives 9 h = 32,400,000 ms, which is at most 86,400,000, so the
            // result is true.
            return todayDate - saveDate <= 24 * 60 * 60 * 1000;
        }
    }

    public static boolean hasShowTwoWeek(Context context) {


        String dateTime = fetch(context);

        if (TextUtils.isEmpty(dateTime))
            return false;
        else {
            long todayDate = Long.parseLong(getTodayDateStr());
            long saveDate = Long.parseLong(dateTime);

            // 14*24*60*60*1000 = 1,209,600,000, which still fits in an int, so the product is
            // exact before it is widened to long.
            return todayDate - saveDate <= 14 * 24 * 60 * 60 * 1000;
        }
    }

    public static void saveShowTime(Context context)
    {
        store(context,getTodayDateStr());
    }

    private static String getTodayDateStr()
    {
        // Epoch milliseconds as a decimal string, which both checks parse back with
        // Long.parseLong.
        return System.currentTimeMillis()+"";
    }
}
