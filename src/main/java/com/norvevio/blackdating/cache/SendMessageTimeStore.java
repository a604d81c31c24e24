/*
 * Tracks whether the signed-in user has sent on the current calendar day by saving a formatted
 * local date in a per-user ACache file. saveSendTime stores today's date string, and hasSendToday
 * compares the saved string with today's, so the answer flips at local midnight rather than after
 * 24 hours.
 */
package com.norvevio.blackdating.cache;

import android.content.Context;
import android.text.TextUtils;

import com.norvevio.blackdating.app.TgerApp;
import com.galbeto.datinglibrary.utils.ACache;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.norvevio.blackdating.config.CacheInfoConfig.ACACHE_KEY_SEND_MESSAGE_TIME;

public class SendMessageTimeStore {

   private static String getFileName(){
        return  TgerApp.getCurrentUser().getData().getUserId()+"_send_message_time";
    }

   public static void clear(Context context) {
      ACache.get(context,getFileName()).clear();
   }

   public static void store(Context context, String date) {
      ACache.get(context,getFileName()).put(ACACHE_KEY_SEND_MESSAGE_TIME,date);
   }


   public static String fetch(Context context)
   {
      return ACache.get(context,getFileName()).getAsString(ACACHE_KEY_SEND_MESSAGE_TIME);
   }

   public static boolean hasSendToday(Context context)
   {
      String savedDate = fetch(context);

      if (TextUtils.isEmpty(savedDate))
         return false;
      else {
         // Exact string equality means a date saved yesterday never matches today's string.
         return getTodayDateStr().equals(savedDate);
      }
   }

   public static void saveSendTime(Context context)
   {
      store(context,getTodayDateStr());
   }

   private static String getTodayDateStr()
   {
      // The pattern holds only year, month and day, so any two times on the same local day format
      // to the same string.
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
      Date date = new Date(System.currentTimeMillis());

      return sdf.format(date);
   }
}
