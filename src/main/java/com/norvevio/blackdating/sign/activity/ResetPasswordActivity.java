/*
 * Two-step password reset screen. The code panel shows first, and once the verification code field
 * is complete it is hidden and the password panel shown. verifyKey comes from the launching intent
 * in getExtraData, and the code comes from the completion listener. Both go with the new password
 * to RestClient.resetPassword when Continue passes its checks. The screen closes on success, and
 * on an error it shows the server's message.
 */
package com.norvevio.blackdating.sign.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.http.CustomCallBack;
import com.norvevio.blackdating.http.RestClient;
import com.norvevio.blackdating.view.input.VerifyEditText;
import com.galbeto.datinglibrary.app.BaseActivity;
import com.galbeto.datinglibrary.bean.BaseBean;
import com.galbeto.datinglibrary.utils.ToastUtils;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindLayoutById;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;

import retrofit2.Call;

/**
 * 重置密码
 */
@BindLayoutById(layoutId = "activity_reset_password")
public class ResetPasswordActivity extends BaseActivity {
    @BindViewById
    private EditText etConfirmPassword;
    @BindViewById
    private EditText etNewPassword;
    @BindViewById
    private VerifyEditText etVerifyCode;
    @BindViewById
    private LinearLayout lnlCode;
    @BindViewById
    private LinearLayout lnlPassword;
    /**
     * Read from the INTENT_VERIFY_CODE_KEY extra; it stays null if the launching intent leaves
     * that extra out.
     */
    private String verifyKey;
    private Call resetPasswordCall;
    /**
     * Set only by the completion listener. onClick checks isInputComplete before this is sent.
     */
    private String code;

    @Override
    protected void initUI() {
        // The switch between panels goes one way only: nothing here shows the code panel again.
        etVerifyCode.setInputCompleteListener(new VerifyEditText.inputCompleteListener() {
            @Override
            public void inputComplete(VerifyEditText verifyEditText, String code) {
                lnlCode.setVisibility(View.GONE);
                lnlPassword.setVisibility(View.VISIBLE);
                ResetPasswordActivity.this.code = code;
            }
        });
    }

    @Override
    @OnClickEvent(ids = {"tvContinue","ivBack"})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivBack) {
            finish();
        } else if (id == R.id.tvContinue) {
            // The checks run in order: code, new password, confirmation, then match. Only the
            // first failure is shown.
            if (!etVerifyCode.isInputComplete()) {
                ToastUtils.textToast(ViewUtils.getString(R.string.tips_item_is_requested,
                        ViewUtils.getString(R.string.label_code)));
                return;
            }
            String newPassword = etNewPassword.getText().toString();
            if (TextUtils.isEmpty(newPassword)) {
                ToastUtils.textToast(ViewUtils.getString(R.string.tips_item_is_requested,
                        ViewUtils.getString(R.string.label_new_Password)));
                return;
            }
            String confirmPassword = etConfirmPassword.getText().toString();
            if (TextUtils.isEmpty(confirmPassword)) {
                ToastUtils.textToast(ViewUtils.getString(R.string.tips_item_is_requested,
                        ViewUtils.getString(R.string.label_confirm_password)));
                return;
            }
            // equals compares exactly, so a difference in case or a trailing space counts as a
            // mismatch. No length rule is applied here.
            if (!newPassword.equals(confirmPassword)) {
                ToastUtils.textToast(ViewUtils.getString(R.string.tips_password_not_match));
                return;
            }
            openLoadingDialog();
            resetPasswordCall = RestClient.resetPassword(verifyKey, code, newPassword);
            resetPasswordCall.enqueue(new CustomCallBack() {
                @Override
                public void onSuccess(Call call, BaseBean bean) {
                    closeLoadingDialog();
                    // On success the screen simply finishes and returns to whatever launched it.
                    finish();
                }

                @Override
                public void onError(BaseBean bean) {
                    closeLoadingDialog();
                    if (bean != null && !TextUtils.isEmpty(bean.getMessage())) {
                        ToastUtils.textToast(bean.getMessage());
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    super.onFailure(call, t);
                    closeLoadingDialog();
                }
            });
        }
    }

    @Override
    protected void getExtraData() {
        super.getExtraData();
        verifyKey = getIntent().getStringExtra("INTENT_VERIFY_CODE_KEY");
    }

    @Override
    protected void onDestroy() {
        // Here super.onDestroy runs before the cancel, the reverse of the order in
        // RegisterActivity.
        super.onDestroy();
        if (resetPasswordCall != null) {
            resetPasswordCall.cancel();
        }
    }
}
