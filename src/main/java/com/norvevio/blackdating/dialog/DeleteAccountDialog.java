/*
 * Runs a two-step account deletion in a dialog 80 percent of the screen wide. The user picks one
 * of four reason texts, which hides the reason panel and shows a password panel. The chosen reason
 * is kept in a field and read again on tvDelete. A non-empty password sends the reason and the
 * password to DeleteAccountListener and closes the dialog, while an empty one shows tvErrorTip and
 * keeps it open.
 */
package com.norvevio.blackdating.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvevio.blackdating.R;
import com.galbeto.datinglibrary.utils.ScreenUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.galbeto.datinglibrary.viewinject.utils.MasonViewUtils;

public class DeleteAccountDialog extends Dialog {

    @BindViewById
    private LinearLayout lnlAlertDialogRootView, lnlChooseReason, lnlInputPassword;
    @BindViewById
    private TextView tvReasonOne, tvReasonTwo, tvReasonThree, tvReasonFour, tvErrorTip;
    @BindViewById
    private EditText etPassword;

    private Context context;
    /**
     * Holds the displayed text of the tapped reason view; it stays null until a reason is tapped.
     */
    private String reason;
    private DeleteAccountListener deleteAccountListener;

    public interface DeleteAccountListener {
        void deleteBtnClick(String reason, String password);
    }

    public void setDeleteAccountListener(DeleteAccountListener deleteAccountListener) {
        this.deleteAccountListener = deleteAccountListener;
    }

    public DeleteAccountDialog(Context context) {
        this(context, R.style.AlertDialogStyle);
    }

    public DeleteAccountDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_delete_account, null);
        setContentView(view);
        MasonViewUtils.getInstance(context).inject(this, view);

        // Must follow inject, which assigns lnlAlertDialogRootView; e.g. a 1080 px wide screen
        // gives an 864 px dialog that wraps its content.
        lnlAlertDialogRootView.setLayoutParams(new FrameLayout.LayoutParams((int) (ScreenUtils.getScreenWidth() * 0.8),
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @OnClickEvent(ids = {"ivCancel", "tvReasonOne", "tvReasonTwo", "tvReasonThree", "tvReasonFour", "tvCancel", "tvDelete"})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivCancel || id == R.id.tvCancel) {
            dismiss();
        } else if (id == R.id.tvReasonOne) {
            // Each reason branch stores that view's displayed label, so the listener receives the
            // text the user saw, then moves to the password step.
            reason = tvReasonOne.getText().toString();
            goToInputPassword();
        } else if (id == R.id.tvReasonTwo) {
            reason = tvReasonTwo.getText().toString();
            goToInputPassword();
        } else if (id == R.id.tvReasonThree) {
            reason = tvReasonThree.getText().toString();
            goToInputPassword();
        } else if (id == R.id.tvReasonFour) {
            reason = tvReasonFour.getText().toString();
            goToInputPassword();
        } else if (id == R.id.tvDelete) {
            String password = etPassword.getText().toString();
            // Only emptiness is checked; the password reaches the listener exactly as typed.
            if (TextUtils.isEmpty(password)) {
                tvErrorTip.setVisibility(View.VISIBLE);
            } else {
                if (null != deleteAccountListener) {
                    deleteAccountListener.deleteBtnClick(reason, password);
                }
                // Dismisses even when no listener is registered.
                dismiss();
            }
        }
    }

    private void goToInputPassword() {
        // One-way switch; nothing here returns the dialog to the reason panel.
        lnlChooseReason.setVisibility(View.GONE);
        lnlInputPassword.setVisibility(View.VISIBLE);
    }
}
