/*
 * Runs the forgot-password flow in two steps on one screen. The email is checked locally, then an
 * OAuth token is fetched, and only after that is the reset-link request sent. On success the email
 * panel is replaced by a completion panel, and the server's verify key is kept. Continue passes
 * that key to ResetPasswordActivity and closes this screen. Every result of both requests closes
 * the loading dialog, and onDestroy cancels any request still in flight.
 */
package com.norvevio.blackdating.sign.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.app.TgerApp;
import com.norvevio.blackdating.bean.VerifyCodeDataBean;
import com.norvevio.blackdating.http.CustomCallBack;
import com.norvevio.blackdating.http.RestClient;
import com.galbeto.datinglibrary.app.BaseActivity;
import com.galbeto.datinglibrary.bean.BaseBean;
import com.galbeto.datinglibrary.bean.TokenBean;
import com.galbeto.datinglibrary.utils.ToastUtils;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.galbeto.datinglibrary.view.EmailAutoCompleteTextView;
import com.galbeto.datinglibrary.viewinject.annotation.BindLayoutById;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_forgot_password")
public class ForgotPasswordActivity extends BaseActivity
{
	@BindViewById
	private View lnlEmail;
	
	@BindViewById
	private View lnlComplete;
	
	@BindViewById
	private EmailAutoCompleteTextView etEmail;
	
	/**
	 * The key from a successful reset-link response; it stays null if the response carried no
	 * data, and Continue then sends null as the extra.
	 */
	private String verifyKey;
	
	private Call authCall;
	private Call sendResetCall;
	
	@Override protected void initUI()
	{
	
	}
	
	@Override
	@OnClickEvent(ids = { "tvSendResetLink", "tvContinue", "ivBack" })
	public void onClick(View view)
	{
		int id = view.getId();
		
		if(id == R.id.tvSendResetLink)
		{
			// The checks run in order: an empty field shows the "required" message, and only a
			// non-empty value goes on to the email-pattern test.
			String email = etEmail.getText().toString();
			if(TextUtils.isEmpty(email))
			{
				ToastUtils.textToast(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_email)));
				return;
			}
			
			if(!isValidEmail(email))
			{
				ToastUtils.textToast(ViewUtils.getString(R.string.tips_email_format_invalid));
				return;
			}
			
			sendResetLink(email);
		}
		else if(id == R.id.ivBack)
		{
			finish();
		}
		else if(id == R.id.tvContinue)
		{
			// Forwards the verify key under INTENT_VERIFY_CODE_KEY and closes this screen, so
			// going back from the reset screen does not return here.
			Intent intent = new Intent(ForgotPasswordActivity.this, ResetPasswordActivity.class);
			intent.putExtra("INTENT_VERIFY_CODE_KEY", verifyKey);
			startActivity(intent);
			finish();
		}
	}
	
	private void sendResetLink(String email)
	{
		openLoadingDialog();
		// The reset request runs after a new OAuth token; a signed-in user keeps the session's token.
		authCall = RestClient.getOauth();
		authCall.enqueue(new CustomCallBack<TokenBean>()
		{
			@Override public void onSuccess(Call call, TokenBean tokenBean)
			{
				if(null == TgerApp.getCurrentUser().getData())
				{
					TgerApp.getCurrentUser().setToken(tokenBean);
				}
				sendResetCall = RestClient.sendResetLink(email);
				sendResetCall.enqueue(new CustomCallBack<VerifyCodeDataBean>()
				{
					@Override public void onSuccess(Call call, VerifyCodeDataBean verifyCodeDataBean)
					{
						// The panels are swapped as soon as the request succeeds, even if no key
						// came back.
						lnlComplete.setVisibility(View.VISIBLE);
						lnlEmail.setVisibility(View.GONE);
						
						if(null != verifyCodeDataBean && null != verifyCodeDataBean.getData())
						{
							verifyKey = verifyCodeDataBean.getData().getKey();
						}
						closeLoadingDialog();
					}
					
					@Override public void onError(BaseBean baseBean)
					{
						if(null != baseBean && !TextUtils.isEmpty(baseBean.getMessage()))
						{
							ToastUtils.textToast(baseBean.getMessage());
						}
						// Each of the five error and failure callbacks in both requests also
						// closes the dialog, so a failure never leaves it open.
						closeLoadingDialog();
					}
	
					@Override
					public void onFailure(Call call, Throwable t)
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

			@Override
			public void onFailure(Call<TokenBean> call, Throwable t)
			{
				super.onFailure(call, t);
				closeLoadingDialog();
			}
		});
	}
	
	private boolean isValidEmail(CharSequence email)
	{
		if(null == email)
		{
			return false;
		}
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
	
	@Override
	protected void onDestroy()
	{
		// Both calls are cancelled before super.onDestroy so that no callback runs against a
		// destroyed activity's views.
		if(null != authCall)
		{
			authCall.cancel();
		}
		
		if(null != sendResetCall)
		{
			sendResetCall.cancel();
		}
		super.onDestroy();
	}
}
