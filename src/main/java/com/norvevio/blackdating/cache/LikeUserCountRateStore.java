/*
 * Persists one integer counter for the signed-in user in an ACache file named after that user's
 * id, so each account keeps its own value. store writes the count as a decimal string, fetch
 * parses it back, and clear wipes the whole per-user file.
 */
package com.norvevio.blackdating.cache;

import android.content.Context;
import android.text.TextUtils;

import com.norvevio.blackdating.app.TgerApp;
import com.galbeto.datinglibrary.utils.ACache;

import static com.norvevio.blackdating.config.CacheInfoConfig.ACACHE_KEY_LIKE_USER_RATE_COUNT;

public class LikeUserCountRateStore {

   private static String getFileName(){
      return  TgerApp.getCurrentUser().getData().getUserId()+"_like_user_rate_count";
   }

   public static void clear(Context context) {
      ACache.get(context,getFileName()).clear();
   }

   public static void store(Context context, int count) {
      if (context == null)
         return;
      ACache.get(context,getFileName()).put(ACACHE_KEY_LIKE_USER_RATE_COUNT,count+"");
   }


   public static int fetch(Context context)
   {
      if (context == null)
         return 0;
      String count = ACache.get(context,getFileName()).getAsString(ACACHE_KEY_LIKE_USER_RATE_COUNT);
      if (!TextUtils.isEmpty(count))
      {
         // The value was written as count+"", so 3 round-trips as "3"; a missing or empty entry
         // gives 0 instead.
         return Integer.parseInt(count);
      }
      else return 0;
   }

}
