package com.galbeto.datinglibrary.utils;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.galbeto.datinglibrary.app.App;

import java.util.regex.Pattern;

/**
 * Resource access without a Context (through the application context) and input format checks.
 */
public class ViewUtils {

    /**
     * Letters of any script, digits, underscores and single inner spaces.
     */
    private static final Pattern USERNAME_PATTERN = Pattern.compile("^[\\p{L}\\p{N}_]+( [\\p{L}\\p{N}_]+)*$");

    public static String getString(int resId) {
        return App.getContext().getString(resId);
    }

    /**
     * The string with its format placeholders (%s, %d, %1$s ...) filled from formatArgs.
     */
    public static String getString(int resId, Object... formatArgs) {
        return App.getContext().getString(resId, formatArgs);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(App.getContext(), resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(App.getContext(), resId);
    }

    public static boolean getBoolean(int resId) {
        return App.getContext().getResources().getBoolean(resId);
    }

    public static int getInteger(int resId) {
        return App.getContext().getResources().getInteger(resId);
    }

    public static String[] getStringArray(int resId) {
        return App.getContext().getResources().getStringArray(resId);
    }

    /**
     * True when the name holds only letters, digits and underscores, with at most single spaces
     * between words and none at the ends.
     */
    public static boolean usernameFormat(String username) {
        return username != null && USERNAME_PATTERN.matcher(username).matches();
    }
}
