/*
 * Shows a centered option card for a moment with cancel, edit and delete choices. The constructor
 * inflates the layout, binds the annotated views and sizes the card. onClick sends each tap to the
 * optional listener and then closes the dialog. With no listener set, edit and delete only
 * dismiss.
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

public class EditMomentDialog extends Dialog {

    @BindViewById
    private LinearLayout lnlAlertDialogRootView;
    @BindViewById
    private TextView tvSetAsMain;

    private OnEditMomentOptionListener onEditMomentOptionListener;
    public EditMomentDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_edit_moment, null);
        setContentView(contentView);
        // The annotated fields stay null until this injection runs, so it has to come after
        // setContentView and before the root view is sized below.
        MasonViewUtils.getInstance(context).inject(this, contentView);

        // Fixes the card at 80% of the screen width, with the height wrapping the content; on a
        // 1080-pixel-wide screen that is (int)(0.8 * 1080) = 864 pixels.
        lnlAlertDialogRootView.setLayoutParams(new FrameLayout.LayoutParams((int) (0.8 * ScreenUtils.getScreenWidth()), ViewGroup.LayoutParams.WRAP_CONTENT));

    }

    /**
     * The ids are strings naming the views whose taps reach this handler, and each case below
     * matches one of them by resource id.
     */
    @OnClickEvent(ids = {"tvCancel", "tvDeleteMoment", "tvEditMoment"})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel: {
                this.dismiss();
                break;
            }
            case R.id.tvEditMoment: {
                // The listener runs before dismiss, while the dialog is still showing.
                if (onEditMomentOptionListener != null) {
                    onEditMomentOptionListener.editMoment();
                }
                this.dismiss();
                break;
            }
            case R.id.tvDeleteMoment: {
                if (onEditMomentOptionListener != null) {
                    onEditMomentOptionListener.deleteMoment();
                }
                this.dismiss();
                break;
            }
        }
    }

    /**
     * Callbacks for the two actions; each fires once per tap, and the dialog then closes itself.
     */
    public interface OnEditMomentOptionListener {

        void editMoment();

        void deleteMoment();
    }

    public void setOnEditMomentOptionListener(OnEditMomentOptionListener onEditMomentOptionListener) {
        this.onEditMomentOptionListener = onEditMomentOptionListener;
    }
}
