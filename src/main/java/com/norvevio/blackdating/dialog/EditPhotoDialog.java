/*
 * Offers cancel, set-as-main and delete options for a profile photo. The set-as-main entry is
 * hidden when the photo is already the avatar. The constructor flag sets that visibility and sizes
 * the card. onClick forwards the choice to the optional listener and then dismisses, so with no
 * listener a choice only closes the dialog.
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

public class EditPhotoDialog extends Dialog {

    @BindViewById
    private LinearLayout lnlAlertDialogRootView;
    @BindViewById
    private TextView tvSetAsMain;

    private OnEditPhotoOptionListener onEditPhotoOptionListener;

    /**
     * Defaults to the avatar case, so the set-as-main option starts hidden.
     */
    public EditPhotoDialog(Context context) {
        this(context, true);
    }

    public EditPhotoDialog(Context context, boolean isAvatar) {
        super(context, R.style.AlertDialogStyle);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_edit_photo, null);
        setContentView(contentView);
        MasonViewUtils.getInstance(context).inject(this, contentView);

        // The width is 80% of the screen and the height wraps the content; for example, a
        // 1080-pixel screen gives 864 pixels.
        lnlAlertDialogRootView.setLayoutParams(new FrameLayout.LayoutParams((int) (0.8 * ScreenUtils.getScreenWidth()), ViewGroup.LayoutParams.WRAP_CONTENT));
        // GONE, rather than INVISIBLE, so the hidden option leaves no empty row in the card.
        if (isAvatar) {
            tvSetAsMain.setVisibility(View.GONE);
        } else {
            tvSetAsMain.setVisibility(View.VISIBLE);
        }
    }

    @OnClickEvent(ids = {"tvCancel", "tvSetAsMain", "tvDeletePhoto"})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel: {
                this.dismiss();
                break;
            }
            // Reachable only when isAvatar was false, since otherwise the view is gone and cannot
            // be tapped.
            case R.id.tvSetAsMain: {
                if (onEditPhotoOptionListener != null) {
                    onEditPhotoOptionListener.setAsMainPhoto();
                }
                this.dismiss();
                break;
            }
            case R.id.tvDeletePhoto: {
                if (onEditPhotoOptionListener != null) {
                    onEditPhotoOptionListener.deletePhoto();
                }
                this.dismiss();
                break;
            }
        }
    }

    public interface OnEditPhotoOptionListener {

        void setAsMainPhoto();

        void deletePhoto();
    }

    /**
     * Must be set before the user taps; a null listener makes both actions only close the dialog.
     */
    public void setOnEditPhotoOptionListener(OnEditPhotoOptionListener onEditPhotoOptionListener) {
        this.onEditPhotoOptionListener = onEditPhotoOptionListener;
    }
}
