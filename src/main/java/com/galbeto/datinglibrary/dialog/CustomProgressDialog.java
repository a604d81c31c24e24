/*
 * Shows a centered loading dialog whose indicator is either a rotating view or a GifView, chosen
 * once at construction. Every constructor funnels into the four-argument one, which loads the
 * rotation, inflates the layout and sets which indicator is visible. show starts the rotation
 * after displaying. dismiss stops the rotation and closes the dialog only while the owning
 * activity is still alive. show casts the stored context to Activity, so callers must pass an
 * activity.
 */
package com.galbeto.datinglibrary.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.galbeto.datinglibrary.R;
import com.galbeto.datinglibrary.view.GifView;

public class CustomProgressDialog extends Dialog {
    private View viewLoading;
    private Context context;
    Animation progressRoateAnimation;
    private String text;
    private GifView mGifView;
    private boolean showGifView;
    public CustomProgressDialog(Context context) {
        this(context, R.style.CustomProgressDialog, null);
        this.context = context;
    }

    public CustomProgressDialog(Context context, String text) {
        this(context, R.style.CustomProgressDialog, text);
        this.context = context;
    }

    public CustomProgressDialog(Context context, int theme, String text) {
        this(context, theme, text,false);
        this.context = context;
    }

    public CustomProgressDialog(Context context, int theme, String text,boolean showGifView) {
        super(context, theme);
        this.context = context;
        this.showGifView=showGifView;
        // Loaded once here and reused by every call to show.
        this.progressRoateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_forever);
        this.text = text;
        setContentView(R.layout.progress_dialog);
        viewLoading = findViewById(R.id.iv_loading);
        mGifView= findViewById(R.id.mGifView);
        // Exactly one of the two indicators is visible, as decided by showGifView.
        if(showGifView){
            viewLoading.setVisibility(View.GONE);
            mGifView.setVisibility(View.VISIBLE);
        }else{
            viewLoading.setVisibility(View.VISIBLE);
            mGifView.setVisibility(View.GONE);
        }
        // The window can be null, so the gravity is only set when one exists.
        if(null!=getWindow()) {
            this.getWindow().getAttributes().gravity = Gravity.CENTER;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void show() {
        // Adding a dialog window for a finishing activity can throw, so show returns without
        // displaying anything.
        if (((Activity) context).isFinishing()) {
            return;
        }
        super.show();
        // Started after super.show so the rotation runs on a view that is already attached.
        viewLoading.startAnimation(progressRoateAnimation);
    }

    /*
     * Only dismisses while the owning activity is still alive.
     * */
    @Override
    public void dismiss() {
        viewLoading.clearAnimation();
        // Dialog hands back a themed wrapper around the supplied context, so the activity is found
        // as the wrapper's base context.
        ContextWrapper contextWrapper = (ContextWrapper) getContext();
        Context baseContext = contextWrapper.getBaseContext();
        if (baseContext instanceof Activity) {
            // isDestroyed is only available from API 17, so older devices check isFinishing alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!((Activity) baseContext).isFinishing() && !((Activity) baseContext).isDestroyed()) {
                    dismissWithExceptionHandling();
                }
            } else {
                if (!((Activity) baseContext).isFinishing()) {
                    dismissWithExceptionHandling();
                }
            }
        } else {
            // When the base context is not an activity there is no lifecycle to check, so the
            // dialog is dismissed directly.
            dismissWithExceptionHandling();
        }
    }
    /**
     * Any exception thrown by Dialog.dismiss is swallowed, so callers never see a failure.
     */
    private void dismissWithExceptionHandling() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }
}
