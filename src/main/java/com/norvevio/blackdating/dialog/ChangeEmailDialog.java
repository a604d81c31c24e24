/*
 * Runs a two-step email change in a dialog 80 percent of the screen wide. The user first enters a
 * new email, which must be non-empty and well formed; then the same dialog swaps to a password
 * panel. Views are injected by field name from the inflated layout, and taps arrive through
 * onClick. A non-empty password sends the password and the email text to the registered
 * ChangeEmailClickListener and closes the dialog; with no listener it just closes.
 */
package com.norvevio.blackdating.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvevio.blackdating.R;
import com.galbeto.datinglibrary.utils.ScreenUtils;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.galbeto.datinglibrary.viewinject.utils.MasonViewUtils;

public class ChangeEmailDialog extends Dialog {

    /**
     * Filled by MasonViewUtils.inject in the constructor and null before that call, so no method
     * may touch them earlier.
     */
    @BindViewById
    private LinearLayout lnlAlertDialogRootView, lnlInputEmail, lnlInputPassword;
    @BindViewById
    private EditText etEmail, etPassword;
    @BindViewById
    private TextView tvEmailErrorTip, tvErrorTip;

    private Context context;

    /**
     * Optional; when unset, a valid submit only dismisses the dialog.
     */
    private ChangeEmailClickListener changeEmailClickListener;

    public interface ChangeEmailClickListener {
        void changeEmail(String password, String email);
    }

    public void setChangeEmailClickListener(ChangeEmailClickListener changeEmailClickListener) {
        this.changeEmailClickListener = changeEmailClickListener;
    }

    public ChangeEmailDialog(Context context) {
        this(context, R.style.AlertDialogStyle);
    }

    public ChangeEmailDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_change_email, null);
        setContentView(view);
        MasonViewUtils.getInstance(context).inject(this, view);

        // Must follow inject, which assigns lnlAlertDialogRootView; width is 80 percent of the
        // screen, e.g. 1080 px becomes 864 px, and height wraps content.
        lnlAlertDialogRootView.setLayoutParams(new FrameLayout.LayoutParams((int) (ScreenUtils.getScreenWidth() * 0.8),
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Three cancel controls share the dismiss branch below.
     */
    @OnClickEvent(ids = {"tvEmailCancel", "tvContinue", "tvCancel", "tvChange", "ivCancel"})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tvEmailCancel || id == R.id.tvCancel || id == R.id.ivCancel) {
            dismiss();
        } else if (id == R.id.tvContinue) {
            // Step one: empty text shows the required tip with the email label, and a malformed
            // address shows the format tip; both keep the email panel open.
            String email = etEmail.getText().toString();
            if (TextUtils.isEmpty(email)) {
                tvEmailErrorTip.setText(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_email)));
                tvEmailErrorTip.setVisibility(View.VISIBLE);
            } else {
                if (!isValidEmail(email)) {
                    tvEmailErrorTip.setText(ViewUtils.getString(R.string.tips_email_format_invalid));
                    tvEmailErrorTip.setVisibility(View.VISIBLE);
                    return;
                }
                // Only a well-formed email reaches the password panel; the text stays in etEmail
                // and is read again on tvChange.
                lnlInputPassword.setVisibility(View.VISIBLE);
                lnlInputEmail.setVisibility(View.GONE);
                etPassword.requestFocus();
            }
        } else if (id == R.id.tvChange) {
            String password = etPassword.getText().toString();
            // The hidden email field still holds the address that passed step one.
            String changeEmail = etEmail.getText().toString();
            if (TextUtils.isEmpty(password)) {
                tvErrorTip.setText(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_password)));
                tvErrorTip.setVisibility(View.VISIBLE);
            } else {
                if (null != changeEmailClickListener) {
                    changeEmailClickListener.changeEmail(password, changeEmail);
                }
                // Dismisses whether or not a listener is set; only the empty-password path keeps
                // the dialog open.
                dismiss();
            }
        }
    }

    /**
     * 判断邮箱是否合法
     */
    private boolean isValidEmail(CharSequence email) {
        if (email == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }
    }
}
