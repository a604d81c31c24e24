/*
 * Asks the user to rate the app and records the answer as a status string in RateUsStatusStore,
 * along with a show time in RateUsTimeStore. The rate button opens the app's store page through a
 * market URI. The decline, later and close buttons each store their own status, and a back-press
 * or outside-touch cancel stores the later status. setTitle and setContent fill the optional texts
 * and make those views visible.
 */
package com.norvevio.blackdating.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.cache.RateUsStatusStore;
import com.norvevio.blackdating.cache.RateUsTimeStore;
import com.galbeto.datinglibrary.utils.ScreenUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.galbeto.datinglibrary.viewinject.utils.MasonViewUtils;

public class RateUsDialog extends Dialog {

    @BindViewById
    private TextView tvTitle;
    @BindViewById
    private TextView tvContent;
    @BindViewById
    private LinearLayout lnlAlertDialogRootView;

    private Context context;

    public RateUsDialog(Context context) {
        this(context, R.style.AlertDialogStyle);
    }

    public RateUsDialog(final Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_rate_us, null);
        setContentView(contentView);
        MasonViewUtils.getInstance(context).inject(this, contentView);
        // The root is sized only when injection found it, and then gets 80% of the screen width,
        // for example 864 pixels of 1080.
        if (lnlAlertDialogRootView != null) {
            lnlAlertDialogRootView.setLayoutParams(new FrameLayout.LayoutParams((int) (0.8 * ScreenUtils.getScreenWidth()), ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // A back-press or outside touch counts as later; a plain dismiss() does not reach this
        // listener, so each button stores its own status.
        setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                RateUsStatusStore.store(context, "STATUS_LATER");
                RateUsTimeStore.saveShowTime(context);
            }
        });
    }

    public void setContent(String content) {
        tvContent.setText(content);
        tvContent.setVisibility(View.VISIBLE);
    }

    /**
     * An overload rather than an override: a call with a String lands here and sets tvTitle, while
     * the inherited setTitle(CharSequence) still sets the window title.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
    }

    @OnClickEvent(ids = {"tvRateUsNot" , "tvLater" , "btnRate" , "ivCancel"})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRate: {
                try {
                    // The store page is built from this app's package name; FLAG_ACTIVITY_NEW_TASK
                    // lets the start work even when context is not an activity.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    // If starting the activity throws, the dialog stays open and nothing is stored,
                    // so the prompt is not taken as rated.
                    this.dismiss();
                } catch (Exception e) {
                    break;
                }

                // Reached only when the start succeeded, so the rated status is stored after the
                // dialog closes.
                RateUsStatusStore.store(context, "STATUS_HAVE_RATE");
                RateUsTimeStore.saveShowTime(context);
                break;
            }
            case R.id.tvRateUsNot: {
                // The status is written after dismiss here; since dismiss does not fire the cancel
                // listener, the stored value stays STATUS_NO.
                this.dismiss();
                RateUsStatusStore.store(context, "STATUS_NO");
                RateUsTimeStore.saveShowTime(context);
                break;
            }
            // Later and the close icon share one case and store the same status as a cancel.
            case R.id.tvLater:
            case R.id.ivCancel: {
                RateUsStatusStore.store(context, "STATUS_LATER");
                RateUsTimeStore.saveShowTime(context);
                this.dismiss();
                break;
            }
            default:
                break;
        }
    }
}
