/*
 * Runs the settings screen: it shows the user's avatar, location and notification switches from a
 * UserProfileDetailBean passed in the intent, and sends each change to the server through
 * RestClient. initUI reads detailBean without a null check, so getExtraData must have stored it
 * first. The three per-type switches mirror the notice flags held in detailBean, and
 * checkNotification derives the master switch from those flags. Successful profile changes are
 * broadcast as an UpdateProfileEvent carrying detailBean. Logging out and deleting the account
 * both end in logOut, which clears the stored user and opens the login screen.
 */
package com.norvevio.blackdating.setting;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.app.TgerApp;
import com.norvevio.blackdating.bean.ProfileLocationBean;
import com.norvevio.blackdating.bean.UserProfileBean;
import com.norvevio.blackdating.bean.UserProfileDetailBean;
import com.norvevio.blackdating.dialog.ChooseLocationDialog;
import com.norvevio.blackdating.dialog.ContactUsDialog;
import com.norvevio.blackdating.dialog.DeleteAccountDialog;
import com.norvevio.blackdating.event.UpdateProfileEvent;
import com.norvevio.blackdating.http.CustomCallBack;
import com.norvevio.blackdating.http.RestClient;
import com.norvevio.blackdating.sign.activity.LoginActivity;
import com.norvevio.blackdating.utils.FilterUtils;
import com.galbeto.datinglibrary.app.BaseActivity;
import com.galbeto.datinglibrary.bean.BaseBean;
import com.galbeto.datinglibrary.bean.LocationBean;
import com.galbeto.datinglibrary.utils.EventUtils;
import com.galbeto.datinglibrary.utils.LoadPhotoUtils;
import com.galbeto.datinglibrary.utils.ToastUtils;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindLayoutById;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.facebook.drawee.view.SimpleDraweeView;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_setting")
public class SettingActivity extends BaseActivity {
	@BindViewById
	private ImageView cbNewConversation;
	@BindViewById
	private ImageView cbNewLike;
	@BindViewById
	private ImageView cbNewMatches;
	@BindViewById
	private ImageView cbNotification;
	@BindViewById
	private SimpleDraweeView sdvPhoto;
	@BindViewById
	private TextView tvLocation;
	@BindViewById
	private TextView tvTermsOfUser;
	@BindViewById
	private TextView tvPrivacy;
	@BindViewById
	private TextView tvTitle;
	/**
	 * Profile shared by every handler here. The notification toggles change its flags in place,
	 * and a successful location update replaces it with the copy the server returns.
	 */
	private UserProfileDetailBean detailBean;
	/**
	 * Only deleteAccountCall is cancelled in onDestroy; the other stored calls and the
	 * notification calls are left to finish.
	 */
	private Call updateLocationCall;
	private Call logOutCall;
	private Call deleteAccountCall;

	@Override
	protected void initUI() {
		tvTitle.setText(ViewUtils.getString(R.string.label_settings));
		tvTitle.setVisibility(View.VISIBLE);
		// The gender id is narrowed to int for the avatar helper, and the drawee's existing
		// rounding params are passed back so the current rounding is kept.
		LoadPhotoUtils.setUserAvatarWithTag(sdvPhoto, (int) detailBean.getGender().getId(), detailBean.getAvatar(), 100,
				sdvPhoto.getHierarchy().getRoundingParams());
		// A flag of 1 shows the switch as on; any other value, including 0, shows it as off.
		if (detailBean.getNoticeMessage() == 1) {
			cbNewConversation.setSelected(true);
		} else {
			cbNewConversation.setSelected(false);
		}
		if (detailBean.getNoticeLike() == 1) {
			cbNewLike.setSelected(true);
		} else {
			cbNewLike.setSelected(false);
		}
		if (detailBean.getNoticeMatch() == 1) {
			cbNewMatches.setSelected(true);
		} else {
			cbNewMatches.setSelected(false);
		}
		// user's location
		if (detailBean.getLocation() != null) {
			// Only the location itself is null-checked; country, state and city are dereferenced
			// directly, so each must be present.
			ProfileLocationBean location = detailBean.getLocation();
			String locationInfo = getLocationInfo(location.getCountry().getLabel(), location.getState().getLabel(),
					location.getCity().getLabel());
			tvLocation.setText(locationInfo);
		}
		// Sets the master switch from the three flags just shown.
		checkNotification();
	}

	/**
	 * Joins the non-empty parts in the order city, state, country, adding ", " only when something
	 * is already written, so no separator leads or doubles. Example: city "", state "Ohio",
	 * country "US" gives "Ohio, US"; all empty gives "".
	 */
	private String getLocationInfo(String countryName, String stateName, String cityName) {
		StringBuffer locationInfo = new StringBuffer();
		if (!TextUtils.isEmpty(cityName)) {
			locationInfo.append(cityName);
		}
		if (!TextUtils.isEmpty(stateName)) {
			if (!TextUtils.isEmpty(locationInfo.toString())) {
				locationInfo.append(", ");
			}
			locationInfo.append(stateName);
		}
		if (!TextUtils.isEmpty(countryName)) {
			if (!TextUtils.isEmpty(locationInfo.toString())) {
				locationInfo.append(", ");
			}
			locationInfo.append(countryName);
		}
		return locationInfo.toString();
	}

	@Override
	@OnClickEvent(ids = { "cbNewConversation", "cbNewMatches", "cbNewLike", "cbNotification", "lnlContactUs",
			"tvDeleteAccount", "lnlAccountSetting", "ivBack", "tvLogOut", "tvTermsOfUser", "tvPrivacy",
			"lnlBlockList", "lnlManageSubscription", "lnlLocation" })
	public void onClick(View v) {
		int vid = v.getId();
		// Each toggle flips the view and the bean at once, before the request returns; a server
		// error only shows a toast and leaves the new state in place.
		if (vid == R.id.cbNewConversation) {
			if (cbNewConversation.isSelected()) {
				cbNewConversation.setSelected(false);
				detailBean.setNoticeMessage(0);
				updateNotification("message", "0");
			} else {
				cbNewConversation.setSelected(true);
				detailBean.setNoticeMessage(1);
				updateNotification("message", "1");
			}
			// Re-derive the master switch, since turning one type off may leave all three off.
			checkNotification();
		} else if (vid == R.id.cbNewMatches) {
			if (cbNewMatches.isSelected()) {
				cbNewMatches.setSelected(false);
				detailBean.setNoticeMatch(0);
				updateNotification("match", "0");
			} else {
				cbNewMatches.setSelected(true);
				detailBean.setNoticeMatch(1);
				updateNotification("match", "1");
			}
			checkNotification();
		} else if (vid == R.id.cbNewLike) {
			if (cbNewLike.isSelected()) {
				cbNewLike.setSelected(false);
				detailBean.setNoticeLike(0);
				updateNotification("like", "0");
			} else {
				cbNewLike.setSelected(true);
				detailBean.setNoticeLike(1);
				updateNotification("like", "1");
			}
			checkNotification();
		} else if (vid == R.id.cbNotification) {
			if (cbNotification.isSelected()) {
				cbNewConversation.setSelected(false);
				detailBean.setNoticeMessage(0);
				updateNotification("message", "0");

				cbNewMatches.setSelected(false);
				detailBean.setNoticeMatch(0);
				updateNotification("match", "0");

				cbNewLike.setSelected(false);
				detailBean.setNoticeLike(0);
				updateNotification("like", "0");

				cbNotification.setSelected(false);
			} else {
				cbNewConversation.setSelected(true);
				detailBean.setNoticeMessage(1);
				updateNotification("message", "1");

				cbNewMatches.setSelected(true);
				detailBean.setNoticeMatch(1);
				updateNotification("match", "1");

				cbNewLike.setSelected(true);
				detailBean.setNoticeLike(1);
				updateNotification("like", "1");

				cbNotification.setSelected(true);
			}
		} else if (vid == R.id.lnlContactUs) {
			new ContactUsDialog(this).show();
		} else if (vid == R.id.tvDeleteAccount) {
			DeleteAccountDialog deleteAccountDialog = new DeleteAccountDialog(this);
			// The dialog hands back the typed password and reason, which go straight to the delete
			// request.
			deleteAccountDialog.setDeleteAccountListener(new DeleteAccountDialog.DeleteAccountListener() {
				@Override
				public void deleteBtnClick(String password, String reason) {
					deleteAccount(password, reason);
				}
			});
			deleteAccountDialog.show();
		} else if (vid == R.id.lnlAccountSetting) {
			Intent intent = new Intent(this,AccountSettingActivity.class);
			// Uses the same extra key that getExtraData reads, so AccountSettingActivity can
			// receive the bean the same way.
			intent.putExtra("DetailProfileBean", detailBean);
			startActivity(intent);
		} else if (vid == R.id.ivBack) {
			finish();
		} else if (vid == R.id.tvLogOut) {
			loginOut();
		}else if(vid == R.id.tvTermsOfUser){
			Intent intent = new Intent(mActivity,WebViewActivity.class);
			// WebViewActivity picks the page from this string value under the EXTRA_TARGET_PAGE
			// key.
			intent.putExtra("EXTRA_TARGET_PAGE", "EXTRA_SETTINGS_TERM_OF_USE");
			startActivity(intent);
		}else if(vid == R.id.tvPrivacy){
			Intent intent = new Intent(mActivity,WebViewActivity.class);
			intent.putExtra("EXTRA_TARGET_PAGE", "EXTRA_SETTINGS_PRIVACY_POLICY");
			startActivity(intent);
		}else if(vid == R.id.lnlBlockList){
			startActivity(new Intent(mActivity,BlockListActivity.class));
		}else if(vid == R.id.lnlManageSubscription){
			// Opens the subscription URL from resources in whatever app handles ACTION_VIEW for
			// it.
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW);  
			intent.setData(Uri.parse(ViewUtils.getString(R.string.label_play_store_subscription_url)));  
			startActivity(intent);  
		}else if(vid == R.id.lnlLocation){
			ChooseLocationDialog chooseLocationDialog = new ChooseLocationDialog(this, false);
			chooseLocationDialog.setChooseLocationSuccessListener(new ChooseLocationDialog.OnChooseLocationSuccessListener() {
				@Override
				public void chooseLocationSuccess(LocationBean locationBean) {
					String locationInfo = getLocationInfo(locationBean.getCountryName(), locationBean.getStateName(),
							locationBean.getCityName());
					// The label is updated right away from the dialog's names; only the ids are
					// sent to the server.
					tvLocation.setText(locationInfo);
					updateLocation(locationBean.getCountryId(), locationBean.getStateId(), locationBean.getCityId());
				}
			});
			chooseLocationDialog.show();
		}
	}

	/**
	 * 退出登录
	 */
	private void loginOut() {
		// The local session is cleared only after the server confirms logout; on error or failure
		// the dialog just closes and the user stays signed in.
		openLoadingDialog();
		logOutCall = RestClient.loginOut();
		logOutCall.enqueue(new CustomCallBack() {
			@Override
			public void onSuccess(Call call, BaseBean bean) {
				closeLoadingDialog();
				logOut();
			}

			@Override
			public void onError(BaseBean bean) {
				closeLoadingDialog();
			}

			@Override
			public void onFailure(Call call, Throwable t) {
				super.onFailure(call, t);
				closeLoadingDialog();
			}
		});
	}

	/**
	 * 退出登录
	 */
	private void logOut() {
		// Clears the token and profile data in memory and saves a null user, then removes the
		// tracked activities and the saved filter before opening the login screen.
		TgerApp.getCurrentUser().setToken(null);
		TgerApp.getCurrentUser().setData(null);
		TgerApp.saveUser(null);
		TgerApp.removeActivitys();
		FilterUtils.getInstance().clearFilterBean();
		startActivity(new Intent(SettingActivity.this,LoginActivity.class));
	}
	/**
	 * 删除用户
	 * @param password
	 * @param deleteReason
	 */
	private void deleteAccount(String password,String deleteReason){
		// Same end as logout: success runs logOut. A server error shows its message only when it
		// is non-empty.
		openLoadingDialog();
		deleteAccountCall = RestClient.deleteAccount(password, deleteReason);
		deleteAccountCall.enqueue(new CustomCallBack() {
			@Override
			public void onSuccess(Call call, BaseBean bean) {
				closeLoadingDialog();
				logOut();
			}
			@Override
			public void onError(BaseBean bean) {
				closeLoadingDialog();
				if(!TextUtils.isEmpty(bean.getMessage())){
					ToastUtils.textToast(mContext, bean.getMessage());
				}
			}
			@Override
			public void onFailure(Call call, Throwable t) {
				super.onFailure(call, t);
				closeLoadingDialog();
			}
		});
	}

	private void checkNotification() {
		// The master switch is on when any one of the three flags is non-zero, and off only when
		// all are 0.
		if (detailBean.getNoticeMessage() == 0 && detailBean.getNoticeMatch() == 0 && detailBean.getNoticeLike() == 0) {
			cbNotification.setSelected(false);
		} else {
			cbNotification.setSelected(true);
		}
	}

	/**
	 * 更新消息提醒
	 * 
	 * @param type
	 *            消息通知类型(message/like/match)
	 * @param value
	 *            0、关闭 1打开
	 */
	private void updateNotification(String type, String value) {
		// The call is not stored, so onDestroy cannot cancel it. On success it posts the current
		// detailBean, which already holds the toggled flag. Unlike the other handlers, onError
		// shows the message without checking for empty.
		RestClient.updateNotification(type, value).enqueue(new CustomCallBack<BaseBean>() {
			@Override
			public void onError(BaseBean bean) {
				ToastUtils.textToast(mContext, bean.getMessage());
			}

			@Override
			public void onSuccess(Call<BaseBean> call, BaseBean bean) {
				EventUtils.post(new UpdateProfileEvent(detailBean));
			}
		});
	}

	private void updateLocation(int countryId, int stateId, int cityId) {
		openLoadingDialog();
		updateLocationCall = RestClient.updateLocation(countryId, stateId, cityId);
		updateLocationCall.enqueue(new CustomCallBack<UserProfileBean>() {
			@Override
			public void onError(BaseBean bean) {
				closeLoadingDialog();
				if (!TextUtils.isEmpty(bean.getMessage())) {
					ToastUtils.textToast(mContext, bean.getMessage());
				}
			}

			@Override
			public void onSuccess(Call call, UserProfileBean bean) {
				closeLoadingDialog();
				// Later toggles now change this new object, and the event carries it to other
				// listeners.
				detailBean = bean.getData();
				EventUtils.post(new UpdateProfileEvent(detailBean));
			}

			@Override
			public void onFailure(Call call, Throwable t) {
				super.onFailure(call, t);
				closeLoadingDialog();
			}
		});
	}

	@Override
	protected void getExtraData() {
		super.getExtraData();
		// Read with the same key that lnlAccountSetting uses when passing the bean on.
		detailBean = (UserProfileDetailBean) getIntent().getSerializableExtra("DetailProfileBean");
	}

	@Override
	protected void onDestroy() {
		// Cancels a pending delete so its callback cannot run logOut after this screen is gone.
		if (deleteAccountCall != null) {
			deleteAccountCall.cancel();
		}
		super.onDestroy();
	}
}
