/*
 * Stand-in for UltimateBarX (com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX), which no
 * registry here serves: sets the status bar of an activity's window (or a fragment's host
 * activity) to transparent, with the content drawn behind it, and chooses light or dark icons.
 */
package com.zackratos.ultimatebarx.ultimatebarx;

import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Entry point: UltimateBarX.with(activity or fragment), then the settings, then applyStatusBar().
 */
public class UltimateBarX {

    private UltimateBarX() {
    }

    public static Operator with(FragmentActivity activity) {
        return new Operator(activity);
    }

    /**
     * A fragment's status bar is its host activity's; the fragment must be attached.
     */
    public static Operator with(Fragment fragment) {
        return new Operator(fragment.requireActivity());
    }

    /**
     * Collects the status bar settings for one window.
     */
    public static class Operator {

        private final FragmentActivity mActivity;
        private int mColor = Color.BLACK;
        private boolean mFitWindow = true;
        private boolean mLight = false;

        Operator(FragmentActivity activity) {
            mActivity = activity;
        }

        /**
         * Transparent bar with the content laid out behind it.
         */
        public Operator transparent() {
            mColor = Color.TRANSPARENT;
            mFitWindow = false;
            return this;
        }

        /**
         * true gives dark icons for a light bar, false gives light icons for a dark bar.
         */
        public Operator light(boolean light) {
            mLight = light;
            return this;
        }

        @SuppressWarnings("deprecation")
        public void applyStatusBar() {
            Window window = mActivity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mColor);

            View decorView = window.getDecorView();
            int flags = decorView.getSystemUiVisibility();
            if (mFitWindow) {
                flags &= ~(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }
            if (mLight) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }
}
