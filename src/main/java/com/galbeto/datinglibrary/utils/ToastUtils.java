package com.galbeto.datinglibrary.utils;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.galbeto.datinglibrary.app.App;

/**
 * Short toasts on the application context. A new toast replaces the one still showing, and
 * cancelToast removes it (screens call it when they pause).
 */
public class ToastUtils {

    /**
     * Shown length of a short toast, used by textToastOnce.
     */
    private static final long SHORT_DURATION_MS = 2000;

    private static Toast mToast;
    private static String lastText;
    private static long lastShowTime;

    public static void textToast(String text) {
        textToast(App.getContext(), text);
    }

    public static void textToast(int resId) {
        textToast(App.getContext(), resId);
    }

    public static void textToast(Context context, int resId) {
        textToast(context, context.getString(resId));
    }

    /**
     * Empty text shows nothing.
     */
    public static void textToast(Context context, String text) {
        show(context, text, 0, 0);
    }

    /**
     * Shows the toast moved by xOffset/yOffset pixels from its usual place.
     */
    public static void textToast(String text, int xOffset, int yOffset) {
        show(App.getContext(), text, xOffset, yOffset);
    }

    /**
     * Shows the text unless the same text was shown less than a toast length ago, so repeated
     * calls do not queue up the same message.
     */
    public static void textToastOnce(Context context, int resId) {
        String text = context.getString(resId);
        if (text.equals(lastText) && SystemClock.elapsedRealtime() - lastShowTime < SHORT_DURATION_MS) {
            return;
        }
        textToast(context, text);
    }

    public static void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }

    private static void show(Context context, String text, int xOffset, int yOffset) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        cancelToast();
        mToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        if (xOffset != 0 || yOffset != 0) {
            mToast.setGravity(mToast.getGravity(), mToast.getXOffset() + xOffset, mToast.getYOffset() + yOffset);
        }
        mToast.show();
        lastText = text;
        lastShowTime = SystemClock.elapsedRealtime();
    }
}
