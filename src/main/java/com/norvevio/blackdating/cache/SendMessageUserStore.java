/*
 * Stores one string for the signed-in user under a single key in an ACache file named after that
 * user's id. store overwrites the value, fetch reads it back, and clear deletes the per-user file;
 * none of these methods checks for a null context.
 */
package com.norvevio.blackdating.cache;

import android.content.Context;

import com.norvevio.blackdating.app.TgerApp;
import com.galbeto.datinglibrary.utils.ACache;

import static com.norvevio.blackdating.config.CacheInfoConfig.ACACHE_KEY_SEND_MESSAGE_USER;

public class SendMessageUserStore {

   private static String getFileName(){
      return  TgerApp.getCurrentUser().getData().getUserId()+"_send_message_user";
   }

    public static void clear(Context context) {
        ACache.get(context,getFileName()).clear();
    }

    public static void store(Context context, String user) {
        ACache.get(context,getFileName()).put(ACACHE_KEY_SEND_MESSAGE_USER,user);
    }


    public static String fetch(Context context)
    {
        return ACache.get(context,getFileName()).getAsString(ACACHE_KEY_SEND_MESSAGE_USER);
    }

}
