/*
 * Account settings screen that shows the username, avatar, email and profile-visibility toggle
 * from a UserProfileDetailBean passed in the intent. From here the user can open the password
 * screen, change the email through a dialog, or flip visibility. An email change goes to the
 * server and is written to the screen and the bean only on success. A visibility change is applied
 * to the bean and toggle at once, then sent to the server, and on success the updated bean is
 * posted as an UpdateProfileEvent.
 */
package com.norvevio.blackdating.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.bean.UserProfileDetailBean;
import com.norvevio.blackdating.dialog.ChangeEmailDialog;
import com.norvevio.blackdating.event.UpdateProfileEvent;
import com.norvevio.blackdating.http.CustomCallBack;
import com.norvevio.blackdating.http.RestClient;
import com.galbeto.datinglibrary.app.BaseActivity;
import com.galbeto.datinglibrary.bean.BaseBean;
import com.galbeto.datinglibrary.utils.EventUtils;
import com.galbeto.datinglibrary.utils.LoadPhotoUtils;
import com.galbeto.datinglibrary.utils.ToastUtils;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindLayoutById;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.facebook.drawee.view.SimpleDraweeView;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_account_setting")
public class AccountSettingActivity extends BaseActivity {
    private Call changeEmailCall;
    private Call changeProfileCall;

    @BindViewById
    private ImageView cbProfileVisibility;
    @BindViewById
    private SimpleDraweeView sdvPhoto;
    @BindViewById
    private TextView tvName;
    @BindViewById
    private TextView tvTitle;
    @BindViewById
    private TextView tvEmail;

    /**
     * Shared by initUI, the click handlers and the callbacks, and edited in place as settings
     * change.
     */
    private UserProfileDetailBean detailBean;

    @Override
    protected void initUI() {
        // initUI reads detailBean straight away, so getExtraData must have filled it before this
        // runs.
        tvName.setText(detailBean.getUsername());
        tvTitle.setText(ViewUtils.getString(R.string.Account_setting));
        tvTitle.setVisibility(View.VISIBLE);
        LoadPhotoUtils.setUserAvatarWithTag(sdvPhoto, (int) detailBean.getGender().getId(),
                detailBean.getAvatar(), 100, sdvPhoto.getHierarchy().getRoundingParams());

        tvEmail.setText(detailBean.getEmail());

        // A hidden value of 0 means the profile is visible, which shows as a selected toggle. Any
        // other value shows it cleared.
        if (detailBean.getHidden() == 0) {
            cbProfileVisibility.setSelected(true);
        } else {
            cbProfileVisibility.setSelected(false);
        }
    }

    @Override
    protected void getExtraData() {
        super.getExtraData();

        // Callers must put the bean under this exact key.
        detailBean = (UserProfileDetailBean) getIntent().getSerializableExtra("DetailProfileBean");
    }

    @Override
    @OnClickEvent(ids = {"ivBack", "lnlChangePassword", "tvEmail", "cbProfileVisibility"})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivBack) {
            finish();
        } else if (id == R.id.lnlChangePassword) {
            //change password
            startActivity(new Intent(this, ChangePasswordActivity.class));
        } else if (id == R.id.tvEmail) {
            // change email

            ChangeEmailDialog dialog = new ChangeEmailDialog(this);
            // The dialog passes the password first, and modifyEmail takes the email first, so the
            // arguments are swapped here on purpose.
            dialog.setChangeEmailClickListener(new ChangeEmailDialog.ChangeEmailClickListener() {
                @Override
                public void changeEmail(String password, String email) {
                    modifyEmail(email, password);
                }
            });
            dialog.show();

        } else if (id == R.id.cbProfileVisibility) {
            // change profile visibility
            if (detailBean.getHidden() == 0) {
                // The bean and the toggle change before the request is sent, and nothing below
                // sets them back if the request fails.
                detailBean.setHidden(1);
                cbProfileVisibility.setSelected(false);
            } else {
                detailBean.setHidden(0);
                cbProfileVisibility.setSelected(true);
            }
            // The new flag is sent as text, so a hidden value of 1 is sent as "1".
            updateProfileHidden(detailBean.getHidden() + "");
        }
    }

    private void modifyEmail(final String email, String password) {
        // The loading dialog opened here is closed in onFinish.
        openLoadingDialog();
        changeEmailCall = RestClient.changeEmail(email, password);
        changeEmailCall.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean bean) {
                // The label and detailBean take the new email on success.
                tvEmail.setText(email);
                detailBean.setEmail(email);
            }

            @Override
            public void onError(BaseBean bean) {
                // A toast is shown only when the server sends a non-empty message.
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

    private void updateProfileHidden(String hidden) {
        changeProfileCall = RestClient.updateProfileHidden(hidden);
        changeProfileCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                // The event carries the whole bean with its new hidden value, for subscribers
                // elsewhere to use.
                EventUtils.post(new UpdateProfileEvent(detailBean));
            }

            @Override
            public void onError(BaseBean bean) {
                ToastUtils.textToast(bean.getMessage());
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable e) {
                super.onFailure(call, e);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending email request is cancelled when the screen goes away.
        if (changeEmailCall != null) {
            changeEmailCall.cancel();
        }
    }
}
