/*
 * Presents a bottom sheet with block or unblock, report, cancel and an optional unlike option.
 * initWindow inflates and binds the layout, pins the window to the bottom at full width, and picks
 * the block label from hasBlock. Block and report taps go to the listener without closing the
 * sheet, so the caller decides when to dismiss it. The unlike option gets its own click listener
 * through setUnLikeBtnVisible.
 */
package com.norvevio.blackdating.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norvevio.blackdating.R;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.galbeto.datinglibrary.viewinject.utils.MasonViewUtils;

public class ReportAndBlockDialog extends Dialog {

    private BlockAndReportListener blockAndReportListener;
    private Context context;
    /**
     * Chooses the block button label: true shows the unblock text and false shows the block text;
     * it is read only once, at construction.
     */
    private boolean hasBlock;

    @BindViewById
    private TextView tvBlock;

    @BindViewById
    private TextView tvUnlike;

    public ReportAndBlockDialog(Context context, boolean hasBlock) {
        this(context, R.style.DataChooseDialog, hasBlock);
    }

    public ReportAndBlockDialog(Context context, int themeResId, boolean hasBlock) {
        super(context, themeResId);
        this.context = context;
        this.hasBlock = hasBlock;
        initWindow();
    }

    private void initWindow() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_report_and_block, null);
        setContentView(contentView);
        MasonViewUtils.getInstance(context).inject(this, contentView);
        Window window = this.getWindow();
        // The window settings are applied at construction, so the sheet already appears at the
        // bottom, full width and with its animation style on the first show.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DataChooseDialog_Anim);
        WindowManager.LayoutParams wl = window.getAttributes();
        // A MATCH_PARENT width spans the screen, and the height wraps the rows.
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        if (hasBlock) {
            tvBlock.setText(ViewUtils.getString(R.string.label_unblock));
        } else {
            tvBlock.setText(ViewUtils.getString(R.string.label_block));
        }
    }

    @OnClickEvent(ids = {"tvCancel", "tvBlock", "tvReport" , "tvUnlike"})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel: {
                this.dismiss();
                break;
            }
            case R.id.tvBlock: {
                // Unlike cancel, block and report leave the dialog open; the listener has to
                // dismiss it if needed.
                if (blockAndReportListener != null) {
                    blockAndReportListener.blockClick();
                }
                break;
            }
            case R.id.tvReport: {
                if (blockAndReportListener != null) {
                    blockAndReportListener.reportClick();
                }
                break;
            }
        }
    }

    /**
     * Call after construction. setOnClickListener replaces any listener the injection attached to
     * tvUnlike, so unlike taps go only to the listener given here.
     */
    public void setUnLikeBtnVisible(View.OnClickListener listener) {
        tvUnlike.setVisibility(View.VISIBLE);
        tvUnlike.setOnClickListener(listener);
    }

    public interface BlockAndReportListener {

        void blockClick();

        void reportClick();
    }

    /**
     * Must be set before the user taps; with a null listener, block and report taps do nothing.
     */
    public void setBlockAndReportListener(BlockAndReportListener blockAndReportListener) {
        this.blockAndReportListener = blockAndReportListener;
    }
}
