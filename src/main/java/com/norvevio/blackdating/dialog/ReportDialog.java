/*
 * Shows a report dialog with six fixed reason rows and a cancel control. The constructor inflates
 * the layout and runs the view injector so the annotated fields and the click handler are bound,
 * then sets the root width. A tap on a reason row goes through onClick to onItemClick. That reads
 * the row's visible text, hands it with the row's number 1 to 6 to the listener if one is set, and
 * dismisses the dialog; cancel only dismisses.
 */
package com.norvevio.blackdating.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvevio.blackdating.R;
import com.galbeto.datinglibrary.utils.ScreenUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.galbeto.datinglibrary.viewinject.utils.MasonViewUtils;

public class ReportDialog extends Dialog {

    @BindViewById
    private LinearLayout lnlAlertDialogRootView;

    private Context context;

    @BindViewById
    private TextView tvReasonOne, tvReasonTwo, tvReasonThree, tvReasonFour, tvReasonFive, tvReasonSix;

    private String reason;

    private reasonItemClickListener reasonItemClickListener;


    public ReportDialog(Context context) {
        // The one-argument form always applies R.style.AlertDialogStyle.
        this(context, R.style.AlertDialogStyle);
    }

    public ReportDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_report_layout, null);
        setContentView(view);
        // Injection has to run before the lines below, which read the injected root layout field.
        MasonViewUtils.getInstance(context).inject(this, view);
        /*设置对话框的宽*/
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                (int) (ScreenUtils.getScreenWidth() * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Width is 90% of the screen width truncated to int, so 1080 becomes 972 and 1081 also
        // becomes 972; height wraps content.
        lnlAlertDialogRootView.setLayoutParams(params);

    }

    @OnClickEvent(ids = {"ivCancel", "tvReasonOne", "tvReasonTwo", "tvReasonThree", "tvReasonFour", "tvReasonFive", "tvReasonSix"})
    public void onClick(View view) {
        // Each reason view maps to a fixed type number, so moving a view to another branch changes
        // the type the listener receives.
        int id = view.getId();
        if (id == R.id.ivCancel || id == R.id.tvCancel) {
            this.dismiss();
        } else if (id == R.id.tvReasonOne) {
            onItemClick(tvReasonOne, 1);
        } else if (id == R.id.tvReasonTwo) {
            onItemClick(tvReasonTwo, 2);
        } else if (id == R.id.tvReasonThree) {
            onItemClick(tvReasonThree, 3);
        } else if (id == R.id.tvReasonFour) {
            onItemClick(tvReasonFour, 4);
        } else if (id == R.id.tvReasonFive) {
            onItemClick(tvReasonFive, 5);
        } else if (id == R.id.tvReasonSix) {
            onItemClick(tvReasonSix, 6);
        }
    }

    /**
     * The listener gets the text as shown on screen plus the type, and the dialog closes whether
     * or not a listener is set.
     */
    private void onItemClick(TextView reasonText, int type) {
        reason = reasonText.getText().toString();
        if (this.reasonItemClickListener != null) {
            reasonItemClickListener.itemClick(reason, type);
        }
        this.dismiss();
    }

    public void setReasonItemClickListener(reasonItemClickListener reasonItemClickListener) {
        this.reasonItemClickListener = reasonItemClickListener;
    }

    public interface reasonItemClickListener {
        void itemClick(String content, int type);
    }


}
