/*
 * Lets the user edit the profile text that describes the partner they are looking for, starting
 * from the UserProfileDetailBean passed in the intent. initUI pre-fills the field from the bean's
 * matchAbout value, which getExtraData makes available. The save button is enabled only for empty
 * text or text of at least 30 characters, and each edit re-checks this. Saving sends the text
 * under "profile[matchAbout]". On success it is copied into the bean, posted in an
 * UpdateProfileEvent and the screen closes.
 */
package com.norvevio.blackdating.myprofile.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.bean.UserProfileDetailBean;
import com.norvevio.blackdating.event.UpdateProfileEvent;
import com.norvevio.blackdating.http.CustomCallBack;
import com.norvevio.blackdating.http.RestClient;
import com.galbeto.datinglibrary.app.BaseActivity;
import com.galbeto.datinglibrary.bean.BaseBean;
import com.galbeto.datinglibrary.utils.EventUtils;
import com.galbeto.datinglibrary.utils.ScreenUtils;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindLayoutById;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_edit_about")
public class EditPartnerAboutActivity extends BaseActivity {

    @BindViewById
    private TextView tvTitle;
    @BindViewById
    private EditText etContent;
    @BindViewById
    private TextView tvRight;
    /**
     * Stays null if the intent lacks the extra. The field then starts empty, and a successful save
     * leaves the screen open without posting.
     */
    private UserProfileDetailBean detailBean;

    @Override
    protected void initUI() {
        tvTitle.setText(ViewUtils.getString(R.string.label_about_my_partner));
        tvTitle.setVisibility(View.VISIBLE);
        tvRight.setText(ViewUtils.getString(R.string.label_Save));
        tvRight.setTextColor(ViewUtils.getColor(R.color.colorPrimary));
        tvRight.setVisibility(View.VISIBLE);
        // Without a bean the button keeps colorPrimary and its enabled state until the first edit
        // calls setSaveBtnEnable.
        if (detailBean != null) {
            String about = detailBean.getMatchAbout();
            if (!TextUtils.isEmpty(about)) {
                etContent.setText(about);
            } else {
                // No existing partner text means focus moves to the field and the soft keyboard
                // opens.
                etContent.requestFocus();
                ScreenUtils.showSoftKeyboard(this);
            }
            // Called once so the button state matches the pre-filled text before the watcher sees
            // any change.
            setSaveBtnEnable();
        }
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                setSaveBtnEnable();
            }
        });
    }

    private void setSaveBtnEnable() {
        String content = etContent.getText().toString();
        // Text from 1 to 29 characters disables the button in grey, e.g. 20 characters. An empty
        // field or 30 or more characters enables it.
        if (TextUtils.isEmpty(content) || content.length() >= 30) {
            tvRight.setEnabled(true);
            tvRight.setTextColor(ViewUtils.getColor(R.color.text_theme));
        } else {
            tvRight.setEnabled(false);
            tvRight.setTextColor(ViewUtils.getColor(R.color.color_8B8B8B));
        }
    }

    @Override
    @OnClickEvent(ids = {"ivBack", "tvRight"})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvRight:
                String content = etContent.getText().toString();
                // An empty field passes the enable check, yet a tap on it returns here without a
                // request.
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                updateProfile("profile[matchAbout]", content);
                break;
        }

    }

    @Override
    protected void getExtraData() {
        super.getExtraData();
        // Read with the same "DetailProfileBean" key the launching screen must use.
        detailBean = (UserProfileDetailBean) getIntent().getSerializableExtra("DetailProfileBean");
    }

    private void updateProfile(final String type, final String value) {
        openLoadingDialog();
        RestClient.updateProfile(type, value).enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean bean) {
                closeLoadingDialog();
                // If the bean is null, only the dialog closes; no event is posted and the activity
                // does not finish.
                if (detailBean != null) {
                    detailBean.setMatchAbout(value);
                    EventUtils.post(new UpdateProfileEvent(detailBean));
                    finish();
                }
            }

            @Override
            public void onError(BaseBean bean) {
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // After the base failure handling, the dialog is closed, just as on a server
                // error.
                super.onFailure(call, t);
                closeLoadingDialog();
            }
        });
    }

}
