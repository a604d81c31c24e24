/*
 * Collects a username, email, location and password for a new account, checks each on the device,
 * then registers through a chain of network calls. initUI sets up a username input filter and the
 * clickable policy links. onClick checks the fields in a fixed order, stops at the first failure
 * with a toast, and otherwise hands off to doRegister. A location comes either from a device
 * lookup in pickRegion or from the manual dialog; both paths store it in locationDataBean, which
 * onClick requires before registering. doRegister runs the token fetch, username check, email
 * check and account creation one after another, and onDestroy cancels whichever of those calls are
 * still held.
 */
package com.norvevio.blackdating.sign.activity;

import android.Manifest;
import android.content.Intent;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.app.TgerApp;
import com.norvevio.blackdating.bean.UserInfoBean;
import com.norvevio.blackdating.dialog.AlterDialog;
import com.norvevio.blackdating.dialog.ChooseLocationDialog;
import com.norvevio.blackdating.http.CustomCallBack;
import com.norvevio.blackdating.http.RestClient;
import com.norvevio.blackdating.setting.WebViewActivity;
import com.norvevio.blackdating.utils.LocationCustomManager;
import com.norvevio.blackdating.utils.LocationUtils;
import com.galbeto.datinglibrary.app.BaseActivity;
import com.galbeto.datinglibrary.app.BasePermissionListener;
import com.galbeto.datinglibrary.app.PermissionEnum;
import com.galbeto.datinglibrary.bean.BaseBean;
import com.galbeto.datinglibrary.bean.LocationBean;
import com.galbeto.datinglibrary.bean.RegisterBean;
import com.galbeto.datinglibrary.bean.TokenBean;
import com.galbeto.datinglibrary.utils.ToastUtils;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.galbeto.datinglibrary.view.EmailAutoCompleteTextView;
import com.galbeto.datinglibrary.viewinject.annotation.BindLayoutById;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;

/**
 * 注册
 */
@BindLayoutById(layoutId = "activity_register")
public class RegisterActivity extends BaseActivity {
    @BindViewById
    private EditText etUserName;
    @BindViewById
    private EmailAutoCompleteTextView etEmail;
    @BindViewById
    private EditText etPassword;
    @BindViewById
    private View lnlLocation;
    @BindViewById
    private TextView tvLocation;
    @BindViewById
    private TextView tvService;
    /**
     * Null until a location is picked, and onClick refuses to register while it is null. It is
     * filled field by field from the device lookup in pickRegion, or replaced whole by the bean
     * from the manual dialog.
     */
    private LocationBean locationDataBean;
    /**
     * Each call field holds the latest request of its step so that onDestroy can cancel it; a new
     * registration attempt overwrites them.
     */
    protected Call authCall;
    private Call checkUsernameCall;
    private Call checkEmailCall;
    private Call createAccountCall;
    /**
     * Token from the first step of doRegister, kept so the final step can attach it to the user
     * returned by account creation.
     */
    private TokenBean tokenBean;

    @Override
    protected void initUI() {
        UltimateBarX.with(this).transparent().light(false).applyStatusBar();
        // Returning an empty string drops the incoming text, and returning null accepts it
        // unchanged. Text with any listed ASCII or full-width symbol is dropped whole rather than
        // stripped, so pasting "ab!" inserts nothing. Typing "a" at position 3 gives dend 3, no
        // match and no lone space, so the result is null and the "a" is kept.
        InputFilter textFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // An empty source is what a deletion sends; returning an empty string lets the
                // deletion go ahead.
                if (TextUtils.isEmpty(source)) {
                    return "";
                }
                String specialChars = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                Pattern pattern = Pattern.compile(specialChars);
                Matcher matcher = pattern.matcher(source.toString());

                // When the edited range ends at position 16 or later, a source that passes the
                // symbol and lone-space checks is cut to 16 characters.
                if (dend >= 16 && !pattern.matcher(source).find() && !" ".contentEquals(source)) {
                    // A source shorter than 16 characters comes back whole, because substring(0,
                    // length) is the entire string.
                    return source.length() >= 16 ? source.toString().substring(0, 16) : source.toString().substring(0,
                            source.length());
                } else {
                    if (matcher.find() || " ".contentEquals(source)) {
                        return "";
                    } else {
                        return null;
                    }
                }
            }
        };
        // Filters run in array order, so LengthFilter(16) sees what textFilter returns and caps
        // the whole field at 16 characters, whatever room the first filter left.
        etUserName.setFilters(new InputFilter[]{textFilter, new InputFilter.LengthFilter(16)});
        // A name already held in the RegisterBean singleton is put back into the field.
        if (!TextUtils.isEmpty(RegisterBean.getInstance().getName())) {
            etUserName.setText(RegisterBean.getInstance().getName());
        }

        SpannableString ss = new SpannableString(tvService.getText().toString());
        // Both spans open WebViewActivity and differ only in the EXTRA_TARGET_PAGE value they
        // pass.
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("EXTRA_TARGET_PAGE", "EXTRA_SETTINGS_PRIVACY_POLICY");
                startActivity(intent);
            }
        };

        ClickableSpan termsSpan = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("EXTRA_TARGET_PAGE", "EXTRA_SETTINGS_TERM_OF_USE");
                startActivity(intent);
            }
        };

        // These offsets are character positions in the tvService text. The span from 43 to 59
        // opens the privacy policy, and the span from 64 to the end opens the terms. Editing the
        // string resource shifts them, and an end past the text length throws.
        ss.setSpan(privacySpan, 43, 59, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(termsSpan, 64, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The same two ranges are also coloured white so the link text stands out from the rest of
        // the line.
        ss.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), 43, 59, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), 64,
                ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, taps are not routed to ClickableSpan, and neither link would
        // respond.
        tvService.setMovementMethod(LinkMovementMethod.getInstance());
        tvService.setText(ss);
    }

    @Override
    @OnClickEvent(ids = {"tvCreateAccount", "lnlLocation"})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvCreateAccount) {
            String tip = "";
            String userName = etUserName.getText().toString();
            // The username must be non-empty, at least 6 characters long and accepted by
            // ViewUtils.usernameFormat. The message is chosen by priority: empty first, then too
            // short, then format. For example, "ab" gets the too-short tip even if its format is
            // also rejected.
            if (TextUtils.isEmpty(userName) || !ViewUtils.usernameFormat(userName) || userName.length() < 6) {
                if (TextUtils.isEmpty(userName)) {
                    tip = ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_username));
                } else if (userName.length() < 6) {
                    tip = ViewUtils.getString(R.string.tips_nickname_Less);
                } else {
                    tip = ViewUtils.getString(R.string.tips_username_format_invalid);
                }
            }
            // tip is still empty only when the username passed every check.
            if (!TextUtils.isEmpty(tip)) {
                ToastUtils.textToast(tip);
                return;
            }

            // Email is checked before location and password, so the user sees at most one toast,
            // for the first field that fails.
            String email = etEmail.getText().toString();
            if (TextUtils.isEmpty(email)) {
                ToastUtils.textToast(ViewUtils.getString(R.string.tips_item_is_requested,
                        ViewUtils.getString(R.string.label_email)));
                return;
            } else if (!isValidEmail(email)) {
                ToastUtils.textToast(ViewUtils.getString(R.string.tips_email_format_invalid));
                return;
            }

            // A typed location is not enough: only a pick through pickRegion or the manual dialog
            // sets locationDataBean.
            if (locationDataBean == null) {
                ToastUtils.textToast(ViewUtils.getString(R.string.tips_item_is_requested,
                        ViewUtils.getString(R.string.label_Location)));
                return;
            }

            String password = etPassword.getText().toString();
            String passTip = checkPassword(password);
            if (!TextUtils.isEmpty(passTip)) {
                ToastUtils.textToast(passTip);
                return;
            }

            // Only reached once the username, email, location and password checks have all passed.
            doRegister(userName, password, email, locationDataBean);
        } else if (id == R.id.lnlLocation) {
            // Granted, denied and below-target outcomes all go on into pickRegion, so refusing
            // permission still lets the user choose a place. The overload of onGranted that takes
            // a list is left empty.
            requestRunTimePermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION}, new BasePermissionListener(this) {
                        @Override
                        public void onGranted() {
                            pickRegion();
                        }

                        @Override
                        public void onGranted(List<String> grantedPermission) {
                        }

                        @Override
                        public void onDenied(List<String> deniedPermission) {
                            pickRegion();
                        }

                        @Override
                        public void onLessTarget() {
                            pickRegion();
                        }
                    },
                    PermissionEnum.LOCATION);
        }
    }

    /**
     * 选择位置信息
     */
    private void pickRegion() {
        // With GPS off, no device lookup is tried. openGPS gets a Runnable that falls back to the
        // manual dialog.
        if (!LocationUtils.isMyGPSOpen(mContext)) {
            LocationUtils.openGPS(mContext, new Runnable() {
                @Override
                public void run() {
                    chooseLocationManually();
                }
            });
            return;
        }
        // A device lookup runs only while the location label is empty. Once a place is shown, a
        // later tap opens the manual dialog instead.
        if (TextUtils.isEmpty(tvLocation.getText().toString())) {
            // The loading dialog opened here is closed at the start of the callback, on both the
            // found and the not-found branches.
            openLoadingDialog();
            new LocationCustomManager().updateLocation(new LocationCustomManager.onLocationCustomManagerInterface() {
                @Override
                public void onLocationCustomManagerCallBack(int responseCode, com.norvevio.blackdating.bean.LocationBean
                        locationDataBean) {
                    closeLoadingDialog();
                    if (locationDataBean != null) {
                        // Copies the app's LocationBean into the library LocationBean that
                        // registration takes. The source getters are getCountry, getState and
                        // getCity, while the target setters end in Name.
                        RegisterActivity.this.locationDataBean = new LocationBean();
                        RegisterActivity.this.locationDataBean.setCountryId(locationDataBean.getCountryId());
                        RegisterActivity.this.locationDataBean.setCountryName(locationDataBean.getCountry());
                        RegisterActivity.this.locationDataBean.setStateId(locationDataBean.getStateId());
                        RegisterActivity.this.locationDataBean.setStateName(locationDataBean.getState());
                        RegisterActivity.this.locationDataBean.setCityId(locationDataBean.getCityId());
                        RegisterActivity.this.locationDataBean.setCityName(locationDataBean.getCity());
                        // The label is built from the names only; the ids stay in locationDataBean
                        // for the request.
                        String location = getLocationInfo(locationDataBean.getCountry(),
                                locationDataBean.getState(), locationDataBean.getCity());
                        tvLocation.setText(location);
                    } else {
                        // On a null result the user can retry or choose by hand. Retrying calls
                        // pickRegion again, and since the label is still empty, another lookup
                        // starts.
                        AlterDialog alterDialog = new AlterDialog(mActivity);
                        alterDialog.setContent(ViewUtils.getString(R.string.Failed_to_Get_Location_content));
                        alterDialog.setNavigationOptionText(ViewUtils.getString(R.string.Select_Manually));
                        alterDialog.setPositiveOptionText(ViewUtils.getString(R.string.Locate_Again));
                        alterDialog.setOnOptionClickListener(new AlterDialog.OnOptionClickListener() {
                            @Override
                            public void optionPositiveOnclick() {
                                pickRegion();
                            }

                            @Override
                            public void optionNavigationOnclick() {
                                chooseLocationManually();
                            }
                        });
                        alterDialog.show();
                    }
                }
            });

        } else {
            chooseLocationManually();
        }
    }

    /**
     * 手动选择
     */
    private void chooseLocationManually() {
        ChooseLocationDialog chooseLocationDialog = new ChooseLocationDialog(this, false);
        chooseLocationDialog.setChooseLocationSuccessListener(new ChooseLocationDialog.OnChooseLocationSuccessListener() {
            @Override
            public void chooseLocationSuccess(LocationBean data) {
                // The dialog's bean replaces locationDataBean as it is, with no copy.
                locationDataBean = data;
                String location = getLocationInfo(locationDataBean.getCountryName(),
                        locationDataBean.getStateName(), locationDataBean.getCityName());
                tvLocation.setText(location);
            }
        });
        chooseLocationDialog.show();
    }

    /**
     * Joins the non-empty parts in country, state, city order with ", ", so no separator leads or
     * doubles. For example, ("France", "", "Lyon") gives "France, Lyon". With all three empty the
     * result is an empty string, which keeps pickRegion's empty-label test true.
     */
    private String getLocationInfo(String countryName, String stateName, String cityName) {
        StringBuffer stringBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(countryName)) {
            stringBuffer.append(countryName);
        }
        if (!TextUtils.isEmpty(stateName)) {
            if (!TextUtils.isEmpty(stringBuffer.toString())) {
                stringBuffer.append(", ");
            }
            stringBuffer.append(stateName);
        }
        if (!TextUtils.isEmpty(cityName)) {
            if (!TextUtils.isEmpty(stringBuffer.toString())) {
                stringBuffer.append(", ");
            }
            stringBuffer.append(cityName);
        }
        return stringBuffer.toString();
    }

    /**
     * 邮箱格式校验
     *
     * @param target 邮箱
     * @return 是否合法
     */
    private boolean isValidEmail(CharSequence target) {
        // Null is rejected here because Pattern.matcher does not accept null.
        if (target == null) {
            return false;
        }
        // matches() needs the whole string to be an address, so text with an address inside plus
        // other characters fails.
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Returns an empty string when the password is acceptable, otherwise the message to show.
     * Accepted lengths run from 6 to 30 inclusive: 0 characters gives the required tip, 5 the
     * too-short tip and 31 the too-long tip.
     */
    protected String checkPassword(String password) {
        String hint = "";
        if (password.length() == 0) {
            hint = ViewUtils.getString(R.string.tips_item_is_requested,
                    ViewUtils.getString(R.string.label_password));
        } else {
            if (password.length() < 6) {
                hint = ViewUtils.getString(R.string.tips_password_less);
            } else if (password.length() > 30) {
                hint = ViewUtils.getString(R.string.tips_password_too_long);
            }
        }

        return hint;
    }

    /**
     * Each request is created inside the previous one's onSuccess, so an error or failure at any
     * step stops the chain. Every error and failure path closes the loading dialog opened here.
     */
    private void doRegister(String username, String password, String email, LocationBean locationBean) {
        openLoadingDialog();
        authCall = RestClient.getOauth();
        authCall.enqueue(new CustomCallBack<TokenBean>() {
            @Override
            public void onSuccess(Call call, TokenBean bean) {
                tokenBean = bean;
                // The token is set on the current user before the username and email checks are
                // sent.
                TgerApp.getCurrentUser().setToken(bean);
                checkUsernameCall = RestClient.checkUsername(username);
                checkUsernameCall.enqueue(new CustomCallBack() {
                    @Override
                    public void onSuccess(Call call, BaseBean bean) {
                        checkEmailCall = RestClient.checkEmail(email);
                        checkEmailCall.enqueue(new CustomCallBack() {
                            @Override
                            public void onSuccess(Call call, BaseBean bean) {
                                createAccountCall = RestClient.createAccount(username, password,
                                        email, locationBean);
                                createAccountCall.enqueue(new CustomCallBack<UserInfoBean>() {
                                    @Override
                                    public void onSuccess(Call call, UserInfoBean bean) {
                                        closeLoadingDialog();
                                        // tokenBean from the first step is attached to the
                                        // returned user before TgerApp.saveUser stores it.
                                        bean.setToken(tokenBean);
                                        TgerApp.saveUser(bean);
                                        Intent intent = new Intent(mActivity, WriteInfoActivity.class);
                                        // This activity is not finished here, so it stays on the
                                        // back stack under WriteInfoActivity.
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onError(BaseBean bean) {
                                        // The server's message is shown only when the bean has a
                                        // non-empty one; otherwise the dialog just closes.
                                        if (bean != null && !TextUtils.isEmpty(bean.getMessage())) {
                                            ToastUtils.textToast(bean.getMessage());
                                        }
                                        closeLoadingDialog();
                                    }

                                    @Override
                                    public void onFailure(Call call, Throwable t) {
                                        super.onFailure(call, t);
                                        closeLoadingDialog();
                                    }
                                });
                            }

                            @Override
                            public void onError(BaseBean bean) {
                                if (bean != null && !TextUtils.isEmpty(bean.getMessage())) {
                                    ToastUtils.textToast(bean.getMessage());
                                }
                                closeLoadingDialog();
                            }

                            @Override
                            public void onFailure(Call call, Throwable t) {
                                super.onFailure(call, t);
                                closeLoadingDialog();
                            }
                        });
                    }

                    @Override
                    public void onError(BaseBean bean) {
                        if (bean != null && !TextUtils.isEmpty(bean.getMessage())) {
                            ToastUtils.textToast(bean.getMessage());
                        }
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        super.onFailure(call, t);
                        closeLoadingDialog();
                    }
                });
            }

            // Unlike the later steps, an error from the token step shows no message; only the
            // dialog closes.
            @Override
            public void onError(BaseBean bean) {
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<TokenBean> call, Throwable t) {
                super.onFailure(call, t);
                closeLoadingDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The calls are cancelled before super.onDestroy. A null field means that step was never
        // started.
        if (authCall != null) {
            authCall.cancel();
        }
        if (checkEmailCall != null) {
            checkEmailCall.cancel();
        }
        if (checkUsernameCall != null) {
            checkUsernameCall.cancel();
        }
        if (createAccountCall != null) {
            createAccountCall.cancel();
        }
        super.onDestroy();
    }
}
