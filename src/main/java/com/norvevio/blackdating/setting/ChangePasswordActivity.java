/*
 * Screen where the user types the current and a new password and submits them with the title bar's
 * right-hand "change" button. Both fields must be filled. The current password is checked first,
 * and only the first empty one is reported in a toast. The request goes through RestClient with a
 * loading dialog open for its whole run: success closes the screen, and an error shows the
 * server's message. A link opens ForgotPasswordActivity, and a pending request is cancelled in
 * onDestroy.
 */
package com.norvevio.blackdating.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.http.CustomCallBack;
import com.norvevio.blackdating.http.RestClient;
import com.norvevio.blackdating.sign.activity.ForgotPasswordActivity;
import com.galbeto.datinglibrary.app.BaseActivity;
import com.galbeto.datinglibrary.bean.BaseBean;
import com.galbeto.datinglibrary.utils.ToastUtils;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindLayoutById;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_change_password")
public class ChangePasswordActivity extends BaseActivity {
    private Call changePasswordCall;

    @BindViewById
    private TextView tvTitle;
    @BindViewById
    private TextView tvRight;
    @BindViewById
    private TextView tvForgotPassword;
    @BindViewById
    private EditText etCurrentPassword;
    @BindViewById
    private EditText etNewPassword;

    @Override
    protected void initUI() {
        // The title uses the account-setting string, and the right-hand title button is turned
        // into the coloured submit action.
        tvTitle.setText(ViewUtils.getString(R.string.Account_setting));
        tvTitle.setVisibility(View.VISIBLE);
        tvRight.setText(ViewUtils.getString(R.string.label_change));
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setTextColor(ViewUtils.getColor(R.color.colorPrimary));
    }

    @Override
    @OnClickEvent(ids = {"ivBack", "tvForgotPassword", "tvRight"})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivBack) {
            finish();
        } else if (id == R.id.tvForgotPassword) {
            startActivity(new Intent(this, ForgotPasswordActivity.class));
        } else if (id == R.id.tvRight) {
            // change password

            String currentPassword = etCurrentPassword.getText().toString();
            String newPassword = etNewPassword.getText().toString();

            // With both fields empty, only the current-password message shows, and the request is
            // not sent.
            if (TextUtils.isEmpty(currentPassword)) {
                // The shared "item is requested" text has the missing field's label filled into
                // it.
                ToastUtils.textToast(ViewUtils.getString(R.string.tips_item_is_requested,
                        ViewUtils.getString(R.string.label_Current_Password)));
                return;
            }

            if (TextUtils.isEmpty(newPassword)) {
                ToastUtils.textToast(ViewUtils.getString(R.string.tips_item_is_requested,
                        ViewUtils.getString(R.string.label_new_Password)));
                return;
            }

            // Both values are sent exactly as typed, with no trimming.
            changePassword(currentPassword, newPassword);

        }
    }

    private void changePassword(String current, String password) {
        openLoadingDialog();
        changePasswordCall = RestClient.changePassword(current, password);
        changePasswordCall.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean bean) {
                // On success the screen just closes and goes back to where it was opened from.
                finish();
            }

            @Override
            public void onError(BaseBean bean) {
                // A toast is shown only when the server gives a non-empty message.
                if (!TextUtils.isEmpty(bean.getMessage())) {
                    ToastUtils.textToast(bean.getMessage());
                }
            }

            @Override
            public void onFinish(Call call) {
                super.onFinish(call);
                // The dialog is closed in onFinish, so it closes whether the request ends in
                // success or error.
                closeLoadingDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending password request is cancelled when the screen goes away.
        if (changePasswordCall != null) {
            changePasswordCall.cancel();
        }
    }
}
