/*
 * Keeps one integer count for the signed-in user in an ACache file named from the user id. store
 * saves the count as text, fetch converts it back, and clear removes the file; store and fetch
 * skip the cache entirely when the context is null.
 */
package com.norvevio.blackdating.cache;

import android.content.Context;
import android.text.TextUtils;

import com.norvevio.blackdating.app.TgerApp;
import com.galbeto.datinglibrary.utils.ACache;

import static com.norvevio.blackdating.config.CacheInfoConfig.ACACHE_KEY_VISIT_PROFILE_COUNT;

public class VisitProfileCountStore {


  private static String getFileName(){
     return  TgerApp.getCurrentUser().getData().getUserId()+"_visit_profile_count";
  }

  public static void clear(Context context) {
     ACache.get(context,getFileName()).clear();
  }

  public static void store(Context context, int count) {

     if (context == null)
        return;
     ACache.get(context,getFileName()).put(ACACHE_KEY_VISIT_PROFILE_COUNT,""+count);
  }


  public static int fetch(Context context)
  {
    if (context == null)
       return 0;
    String count = ACache.get(context,getFileName()).getAsString(ACACHE_KEY_VISIT_PROFILE_COUNT);
    // A missing or empty entry reads as 0, while a stored "12" returns 12.
    return !TextUtils.isEmpty(count) ? Integer.parseInt(count):0;
  }



}
