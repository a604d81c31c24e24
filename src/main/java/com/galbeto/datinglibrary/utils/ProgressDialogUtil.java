package com.galbeto.datinglibrary.utils;

import android.content.Context;

import com.galbeto.datinglibrary.dialog.CustomProgressDialog;

import java.lang.ref.WeakReference;

/**
 * Hands out the loading dialog of a screen.
 */
public class ProgressDialogUtil {

    /**
     * The last dialog handed out. It is held weakly so that a closed screen can be collected.
     */
    private static WeakReference<CustomProgressDialog> lastDialog;
    private static WeakReference<Context> lastContext;

    /**
     * Returns the dialog made last time for this same context while it is still showing, so a
     * second open does not stack a second spinner; otherwise a new dialog. The caller shows it.
     */
    public static CustomProgressDialog getCustomProgressDialog(Context context) {
        CustomProgressDialog dialog = lastDialog == null ? null : lastDialog.get();
        Context owner = lastContext == null ? null : lastContext.get();
        if (dialog != null && owner == context && dialog.isShowing()) {
            return dialog;
        }
        dialog = new CustomProgressDialog(context);
        lastDialog = new WeakReference<>(dialog);
        lastContext = new WeakReference<>(context);
        return dialog;
    }
}
