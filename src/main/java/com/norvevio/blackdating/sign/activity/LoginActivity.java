/*
 * Handles sign-in. initUI sets a transparent status bar and makes two ranges of the tip text into
 * tappable links that open the terms and privacy pages in WebViewActivity. The login control
 * checks the account and password locally, fetches an OAuth token, stores it on the current user
 * and then sends the login request. When the response has user data, the token is attached to it
 * and saved, the activity stack is cleared and MainActivity is started. Pending requests are
 * cancelled in onDestroy.
 */
package com.norvevio.blackdating.sign.activity;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvevio.blackdating.MainActivity;
import com.norvevio.blackdating.R;
import com.norvevio.blackdating.app.TgerApp;
import com.norvevio.blackdating.bean.UserInfoBean;
import com.norvevio.blackdating.http.CustomCallBack;
import com.norvevio.blackdating.http.RestClient;
import com.norvevio.blackdating.setting.WebViewActivity;
import com.galbeto.datinglibrary.app.BaseActivity;
import com.galbeto.datinglibrary.bean.BaseBean;
import com.galbeto.datinglibrary.bean.TokenBean;
import com.galbeto.datinglibrary.utils.ToastUtils;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindLayoutById;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_login")
public class LoginActivity extends BaseActivity
{
	@BindViewById
	private EditText etAccount;
	
	@BindViewById
	private EditText etPassword;
	
	@BindViewById
	private TextView tvTip;
	
	protected Call authCall;
	
	private Call loginCall;
	
	/**
	 * The token from the OAuth step, kept so it can be attached to the user data that login
	 * returns before it is saved.
	 */
	private TokenBean tokenBean;
	
	@Override protected void initUI()
	{
		// light(false) asks for status-bar content styled for a dark background.
		UltimateBarX.with(this).transparent().light(false).applyStatusBar();
		
		SpannableString ss = new SpannableString(tvTip.getText().toString());
		ClickableSpan privacySpan = new ClickableSpan()
		{
			@Override public void onClick(View widget)
			{
				Intent intent = new Intent(mActivity, WebViewActivity.class);
				intent.putExtra("EXTRA_TARGET_PAGE", "EXTRA_SETTINGS_PRIVACY_POLICY");
				startActivity(intent);
			}
		};
		
		ClickableSpan termsSpan = new ClickableSpan()
		{
			@Override public void onClick(View widget)
			{
				Intent intent = new Intent(mActivity, WebViewActivity.class);
				intent.putExtra("EXTRA_TARGET_PAGE", "EXTRA_SETTINGS_TERM_OF_USE");
				startActivity(intent);
			}
		};
		
		// The ranges are fixed character offsets into the tip string from the layout: characters
		// 50 to 65 become the terms link, and 71 to the end becomes the privacy link. The same
		// ranges are then colored white, so both must be updated if the string changes.
		ss.setSpan(termsSpan, 50, 66, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		ss.setSpan(privacySpan, 71, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		
		ForegroundColorSpan termsColorSpan = new ForegroundColorSpan(ViewUtils.getColor(R.color.white));
		ss.setSpan(termsColorSpan, 50, 66, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan privacyColorSpan = new ForegroundColorSpan(ViewUtils.getColor(R.color.white));
		ss.setSpan(privacyColorSpan, 71, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		
		// ClickableSpan receives taps only with LinkMovementMethod, and the transparent highlight
		// hides the press color behind a tapped link.
		tvTip.setMovementMethod(LinkMovementMethod.getInstance());
		tvTip.setHighlightColor(ViewUtils.getColor(R.color.transparent));
		tvTip.setText(ss);
	}
	
	@Override
	@OnClickEvent(ids = { "tvForgotPassword", "tvSignUp", "tvSignIn" })
	public void onClick(View view)
	{
		int vId = view.getId();
		
		// tvSignUp starts httpLogin, while tvSignIn opens RegisterActivity and finishes this
		// screen.
		if(vId == R.id.tvForgotPassword)
		{
			Intent intent = new Intent(this, ForgotPasswordActivity.class);
			startActivity(intent);
		}
		else if(vId == R.id.tvSignUp)
		{
			httpLogin();
		}
		else if(vId == R.id.tvSignIn)
		{
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	private void httpLogin()
	{
		String account = etAccount.getText().toString();
		String password = etPassword.getText().toString();
		
		if(TextUtils.isEmpty(account))
		{
			ToastUtils.textToast(ViewUtils.getString(R.string.tips_username_request));
			return;
		}
		
		if(TextUtils.isEmpty(password))
		{
			ToastUtils.textToast(ViewUtils.getString(R.string.tips_password_request));
			return;
		}
		
		// The password must be 6 to 30 characters long: 5 characters are rejected here, 30 pass,
		// and 31 are rejected by the next check.
		if(password.length() < 6)
		{
			ToastUtils.textToast(ViewUtils.getString(R.string.tips_password_less));
			return;
		}
		
		if(password.length() > 30)
		{
			ToastUtils.textToast(ViewUtils.getString(R.string.tips_password_too_long));
			return;
		}
		openLoadingDialog();
		// The token is fetched before each login, and the login request is created only inside its
		// success callback.
		authCall = RestClient.getOauth();
		authCall.enqueue(new CustomCallBack<TokenBean>()
		{
			@Override public void onSuccess(Call call, TokenBean tokenBean)
			{
				LoginActivity.this.tokenBean = tokenBean;
				
				// The token is set on the current user before RestClient.login is called, ahead of
				// the login response.
				TgerApp.getCurrentUser().setToken(LoginActivity.this.tokenBean);
				loginCall = RestClient.login(account, password);
				loginCall.enqueue(new CustomCallBack<UserInfoBean>()
				{
					@Override public void onSuccess(Call call, UserInfoBean userInfoBean)
					{
						closeLoadingDialog();
						if(null != userInfoBean && null != userInfoBean.getData())
						{
							// The token is attached to the returned user before TgerApp.saveUser,
							// so the saved user carries it.
							userInfoBean.setToken(LoginActivity.this.tokenBean);
							TgerApp.saveUser(userInfoBean);
							// Other activities are removed before MainActivity starts; this screen
							// does not call finish itself.
							TgerApp.removeActivitys();
							Intent intent = new Intent(mActivity, MainActivity.class);
							startActivity(intent);
						}
						else
						{
							// A successful response without user data shows the account-error
							// message, and the loading dialog is already closed.
							ToastUtils.textToast(ViewUtils.getString(R.string.label_account_error));
						}
					}
					
					@Override public void onError(BaseBean baseBean)
					{
						if(null != baseBean && !TextUtils.isEmpty(baseBean.getMessage()))
						{
							ToastUtils.textToast(baseBean.getMessage());
						}
						closeLoadingDialog();
					}
					
					@Override public void onFailure(Call call, Throwable t)
					{
						super.onFailure(call, t);
						
						closeLoadingDialog();
					}
				});
			}
			
			@Override public void onError(BaseBean baseBean)
			{
				closeLoadingDialog();
			}
			
			@Override public void onFailure(Call<TokenBean> call, Throwable t)
			{
				super.onFailure(call, t);
				closeLoadingDialog();
			}
		});
	}
	
	@Override protected void onDestroy()
	{
		// Cancels whichever of the two chained requests is still running before super.onDestroy.
		if(null != authCall)
		{
			authCall.cancel();
		}
		
		if(null != loginCall)
		{
			loginCall.cancel();
		}
		
		super.onDestroy();
	}
}
