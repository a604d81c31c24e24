/*
 * Keeps one status string for the signed-in user in an ACache file named after that user's id.
 * store writes whatever string it is given under a single key, fetch reads it back, and clear
 * drops the per-user file.
 */
package com.norvevio.blackdating.cache;

import android.content.Context;

import com.norvevio.blackdating.app.TgerApp;
import com.galbeto.datinglibrary.utils.ACache;

import static com.norvevio.blackdating.config.CacheInfoConfig.ACACHE_KEY_RATE_US_STATUS;

public class RateUsStatusStore {

    /**
     * Intended values for store, though store accepts any string and nothing here checks it
     * against these three.
     */
    public static final String STATUS_NO = "STATUS_NO";
    public static final String STATUS_HAVE_RATE = "STATUS_HAVE_RATE";
    public static final String STATUS_LATER = "STATUS_LATER";

   private static String getFileName(){
      return  TgerApp.getCurrentUser().getData().getUserId()+"_rate_us_status";
   }

   public static void clear(Context context) {
      if (context == null)
         return;
      ACache.get(context,getFileName()).clear();
   }

   public static void store(Context context, String rateType) {
      if (context == null)
         return;
      ACache.get(context,getFileName()).put(ACACHE_KEY_RATE_US_STATUS,rateType);
   }


   public static String fetch(Context context)
   {
      // A null context yields an empty string without opening the cache.
      if (context == null)
         return "";
      return ACache.get(context,getFileName()).getAsString(ACACHE_KEY_RATE_US_STATUS);
   }

}
