package com.galbeto.datinglibrary.utils;

import android.content.Context;

import java.io.File;

/**
 * Holds the application context for the app's file caches. init is called once from the
 * Application's onCreate and makes sure the cache directory exists.
 */
public class CacheUtils {

    private static volatile CacheUtils mInstance;

    private Context mContext;

    private CacheUtils() {
    }

    public static CacheUtils getInstance() {
        if (mInstance == null) {
            synchronized (CacheUtils.class) {
                if (mInstance == null) {
                    mInstance = new CacheUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * Keeps the application context, so no activity is held.
     */
    public void init(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        File cacheDir = mContext.getCacheDir();
        if (cacheDir != null && !cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }
}
