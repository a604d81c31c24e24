/*
 * Shows another member's profile and lets the viewer like, unlike, message, block, unblock, report
 * or restore a member they had passed. Loading runs as a chain: initUI reads the user id and the
 * from-pass flag from the intent, requestProfile fetches the profile into detailBean,
 * getMomentList adds that user's moments, and only then does initView fill the photo pager, header
 * labels, buttons and the info and partner tabs. Both tab fragments and every action read the
 * shared detailBean, so it must be loaded before any click handler runs. Action results reach
 * other screens through event bus posts, and this activity listens for block events to close
 * itself. Rating, complete-profile and upload prompts are gated by counters and times kept in
 * local stores.
 */
package com.norvevio.blackdating.userinfo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.norvevio.blackdating.MainActivity;
import com.norvevio.blackdating.R;
import com.norvevio.blackdating.app.TgerApp;
import com.norvevio.blackdating.bean.ItemBean;
import com.norvevio.blackdating.bean.MomentDataBean;
import com.norvevio.blackdating.bean.ProfileLocationBean;
import com.norvevio.blackdating.bean.UserProfileBean;
import com.norvevio.blackdating.bean.UserProfileDetailBean;
import com.norvevio.blackdating.cache.LikeUserCountRateStore;
import com.norvevio.blackdating.cache.RateUsStatusStore;
import com.norvevio.blackdating.cache.RateUsTimeStore;
import com.norvevio.blackdating.cache.VisitProfileCountStore;
import com.norvevio.blackdating.conversation.activity.ConversationActivity;
import com.norvevio.blackdating.dialog.AlterDialog;
import com.norvevio.blackdating.dialog.MatchDialog;
import com.norvevio.blackdating.dialog.RateUsDialog;
import com.norvevio.blackdating.dialog.ReportAndBlockDialog;
import com.norvevio.blackdating.dialog.ReportDialog;
import com.norvevio.blackdating.dialog.adapter.ProfileDetailPhotoAdapter;
import com.norvevio.blackdating.event.BlockUserEvent;
import com.norvevio.blackdating.event.ChangeTabEvent;
import com.norvevio.blackdating.event.LikeUserEvent;
import com.norvevio.blackdating.event.RefreshMingleEvent;
import com.norvevio.blackdating.event.RefreshRedPointEvent;
import com.norvevio.blackdating.event.RevertUserEvent;
import com.norvevio.blackdating.event.UnBlockUserEvent;
import com.norvevio.blackdating.event.UnlikeUserEvent;
import com.norvevio.blackdating.event.UpdateProfileEvent;
import com.norvevio.blackdating.http.CustomCallBack;
import com.norvevio.blackdating.http.RestClient;
import com.norvevio.blackdating.payment.activity.PaymentActivity;
import com.norvevio.blackdating.userinfo.fragment.UserProfileInfoFragment;
import com.norvevio.blackdating.userinfo.fragment.UserProfilePartnerFragment;
import com.norvevio.blackdating.utils.CompleteProfileUtils;
import com.norvevio.blackdating.utils.GlideEngine;
import com.norvevio.blackdating.utils.ImageFileCompressEngine;
import com.galbeto.datinglibrary.app.BaseActivity;
import com.galbeto.datinglibrary.app.BaseFragment;
import com.galbeto.datinglibrary.bean.BaseBean;
import com.galbeto.datinglibrary.bean.PhotoItemBean;
import com.galbeto.datinglibrary.bean.UploadPhotoBean;
import com.galbeto.datinglibrary.bean.UploadPhotoDataBean;
import com.galbeto.datinglibrary.menu.MenuItemEnum;
import com.galbeto.datinglibrary.utils.EventUtils;
import com.galbeto.datinglibrary.utils.ScreenUtils;
import com.galbeto.datinglibrary.utils.ToastUtils;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.galbeto.datinglibrary.view.ProgressCombineView;
import com.galbeto.datinglibrary.viewinject.annotation.BindLayoutById;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_user_profile")
public class UserProfileActivity extends BaseActivity {
    @BindViewById
    private FrameLayout flNoPhoto;
    @BindViewById
    private View indicatorMyPartner, indicatorTabInfo;
    @BindViewById
    private ImageView ivGold, ivRevert, ivMessage, ivLike;
    @BindViewById
    private LinearLayout circleIndicator;
    @BindViewById
    private ProgressCombineView mProgressCombine;
    @BindViewById
    private TextView tvName, tvInfo, tvLocation, tvOnline, tvMyPartner, tvTabInfo;
    @BindViewById
    private ViewPager vpPhoto;
    /**
     * The tab fragment now shown; showFragment compares against it, so a repeated tap on the same
     * tab does nothing.
     */
    private BaseFragment mCurrentFragment;
    private UserProfileInfoFragment infoFragment;
    private UserProfilePartnerFragment partnerFragment;
    /**
     * Profile of the viewed user. It is null until requestProfile succeeds. The like, unlike,
     * block and unblock handlers then read and change it, so buttons and dialogs follow the latest
     * state.
     */
    private UserProfileDetailBean detailBean;
    /**
     * Dot views for the photo pager; createIndicator rebuilds them from scratch each time the page
     * changes.
     */
    private List<ImageView> indicatorImages;
    private String userId;
    /**
     * True when the page is opened from the passed list; initView then swaps the like and message
     * buttons for the revert button.
     */
    private boolean isFromPass;
    private int indicatorSize;
    private int mIndicatorSelectedResId = R.drawable.profile_selected_radius;
    private int mIndicatorUnselectedResId = R.drawable.unselected_radius;
    /**
     * Group size of the dot strip: photos show in groups of this many dots, so 12 photos show 5, 5
     * and then 2 dots.
     */
    private final int INDICATOR_COUNT = 5;
    private Call requestCall, blockUserCall, unblockUserCall, reportUserCall, likeUserCall, unlikeUserCall, deletePassCall, getMomentListCall, uploadPhotoCall;
    /**
     * Photo picked in the upload prompt. onResultCallbackListener sets it just before sending the
     * handler message that makes uploadPhoto read it.
     */
    private LocalMedia image;
    /**
     * Created on the thread that builds the activity, so each message runs uploadPhoto on that
     * thread's looper after the sender returns.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            uploadPhoto();
            return false;
        }
    });

    @Override
    protected void initUI() {
        infoFragment = new UserProfileInfoFragment();
        partnerFragment = new UserProfilePartnerFragment();
        indicatorImages = new ArrayList<>();
        // Dot width and height in pixels, used for every dot's layout params.
        indicatorSize = ScreenUtils.dpToPx(4);

        UltimateBarX.with(this).transparent()
                .light(false)
                .applyStatusBar();

        // Both extras come from the caller; with no user id, every request below is passed null.
        userId = getIntent().getStringExtra("INTENT_USER_PROFILE_USER_ID");
        isFromPass = getIntent().getBooleanExtra("INTENT_OPEN_USER_PROFILE_FROM_PASS", false);

        requestProfile();
        // Must be matched by unregisterEventBus in onDestroy; it lets blockUserEvent close this
        // page.
        EventUtils.registerEventBus(this);
    }

    /**
     * First step of the load; it is also the retry target of every error screen in both steps.
     */
    private void requestProfile() {
        // The loading view stays up until getMomentList succeeds, since the profile alone does not
        // show content.
        mProgressCombine.showLoading();

        requestCall = RestClient.getProfileInfo(userId);
        requestCall.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call call, UserProfileBean data) {
                // Stored before the second request because getMomentList writes moments into this
                // same bean.
                detailBean = data.getData();
                getMomentList();
            }

            @Override
            public void onError(BaseBean bean) {
                // This one server code shows the progress view's custom state instead of a retry
                // screen; any other error offers a retry that reruns the whole load.
                if ("30001034".equals(bean.getCode())) {
                    mProgressCombine.showCustom();
                } else {
                    mProgressCombine.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestProfile();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                mProgressCombine.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestProfile();
                    }
                });
            }
        });
    }

    private void getMomentList() {
        // Second step of the load; its first argument is always "0" here.
        getMomentListCall = RestClient.getUserMomentList("0", userId);
        getMomentListCall.enqueue(new CustomCallBack<MomentDataBean>() {
            @Override
            public void onSuccess(Call<MomentDataBean> call, MomentDataBean response) {
                // Content is shown even when the moment list is empty.
                mProgressCombine.showContent();
                if (response != null && response.getData() != null && response.getData().size() > 0) {
                    // Only a non-empty list replaces the moments, so an empty reply keeps whatever
                    // the profile response carried.
                    detailBean.setMoments(response.getData());
                }
                initView();
                // Counts profile visits to time the complete-profile prompt. From a stored 0,
                // visits store 1 and then 2. The third visit reaches 3, is not stored, and the
                // prompt is checked. If the prompt is not shown, the stored value stays 2, so
                // every later visit checks again until it is shown, which clears the count.
                int visitCount = VisitProfileCountStore.fetch(mActivity);
                visitCount = visitCount + 1;
                if (visitCount < 3) {
                    VisitProfileCountStore.store(mActivity, visitCount);
                } else {
                    if (CompleteProfileUtils.isNeedCompleteProfile()) {
                        if (!CompleteProfileUtils.hasShowToday(mActivity)) {
                            // Shown at most once a day, and only while the viewer's own profile is
                            // incomplete.
                            createCompleteProfileDialog();
                            VisitProfileCountStore.clear(mActivity);
                            CompleteProfileUtils.saveShowTime(mActivity);
                        }
                    }
                }
            }

            @Override
            public void onError(BaseBean bean) {
                // A failed moment fetch reruns requestProfile, repeating both steps, not just this
                // one.
                mProgressCombine.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestProfile();
                    }
                });
            }

            @Override
            public void onFailure(Call<MomentDataBean> call, Throwable t) {
                super.onFailure(call, t);
                mProgressCombine.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestProfile();
                    }
                });
            }
        });
    }

    /**
     * Asks the viewer to finish their own profile; cancel only closes the dialog.
     */
    private void createCompleteProfileDialog() {
        AlterDialog dialog = new AlterDialog(mActivity);
        dialog.setTitle(ViewUtils.getString(R.string.label_complete_profile_title));
        dialog.setContent(ViewUtils.getString(R.string.label_complete_profile_tip));
        dialog.setNavigationOptionText(ViewUtils.getString(R.string.label_cancel));
        dialog.setPositiveOptionText(ViewUtils.getString(R.string.label_yes));
        dialog.setOnOptionClickListener(new AlterDialog.OnOptionClickListener() {
            @Override
            public void optionPositiveOnclick() {
                // Returns to the main screen and then asks it, through the event bus, to switch to
                // the viewer's own profile tab.
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.setClass(mActivity, MainActivity.class);
                startActivity(intent);
                EventUtils.post(new ChangeTabEvent(R.id.menu_main_my_profile));
            }

            @Override
            public void optionNavigationOnclick() {

            }
        });
        dialog.show();
    }

    /**
     * Rebuilds the dots for the group of five that holds currentItem and marks currentItem's
     * position within that group.
     */
    private void createIndicator(int currentItem) {
        indicatorImages.clear();
        circleIndicator.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
        params.rightMargin = ScreenUtils.dpToPx(6);
        //if only one or no photo, won't show indicator
        int indicatorCount = detailBean.getPhotos().size();
        // Integer division finds which group currentItem is in. With 12 photos and currentItem 7,
        // 7/5 is 1 and 12/5 is 2, so 5 dots show with dot 7%5 = 2 selected. With currentItem 11,
        // 11/5 equals 12/5, so the last group shows 12%5 = 2 dots with dot 1 selected.
        if (indicatorCount > INDICATOR_COUNT) {
            boolean isMore = currentItem / INDICATOR_COUNT == indicatorCount / INDICATOR_COUNT;
            if (isMore) {
                indicatorCount = indicatorCount % INDICATOR_COUNT;
            } else {
                indicatorCount = INDICATOR_COUNT;
            }
        }
        // A group of one dot shows nothing: with 6 photos, page 5 falls in a last group of 6%5 =
        // 1, and the strip is left empty. Exactly five photos stay one group of five dots.
        if (indicatorCount > 1) {
            //create indicator
            for (int i = 0; i < indicatorCount; i++) {
                ImageView iv = new ImageView(this);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // currentItem % INDICATOR_COUNT gives the dot's index within its group, matching
                // the grouping above.
                if (i == currentItem % INDICATOR_COUNT) {
                    iv.setImageDrawable(ViewUtils.getDrawable(mIndicatorSelectedResId));
                } else {
                    iv.setImageDrawable(ViewUtils.getDrawable(mIndicatorUnselectedResId));
                }
                indicatorImages.add(iv);
                circleIndicator.addView(iv, params);
            }
        }
    }

    private void initView() {
        // Null and empty photo lists both fall through to the no-photo placeholder.
        if (detailBean.getPhotos() != null && detailBean.getPhotos().size() > 0) {
            //make sure show avatar when first entrance
            for (int i = 0; i < detailBean.getPhotos().size(); i++) {
                PhotoItemBean bean = detailBean.getPhotos().get(i);
                if (bean.isAvatar()) {
                    Collections.swap(detailBean.getPhotos(), 0, i);
                }
            }
            flNoPhoto.setVisibility(View.GONE);
            vpPhoto.setVisibility(View.VISIBLE);
            // The adapter's more button opens the same report and block dialog as the toolbar's
            // more button.
            ProfileDetailPhotoAdapter adapter = new ProfileDetailPhotoAdapter(mActivity, detailBean.getPhotos());
            adapter.setOnMoreBtnClickListener(new ProfileDetailPhotoAdapter.OnMoreBtnClickListener() {
                @Override
                public void onMoreBtnClick() {
                    showReportAndBlockDialog();
                }
            });
            vpPhoto.setAdapter(adapter);
            // Starts the dots on page 0, which matches the pager's first page.
            createIndicator(0);
        } else {
            flNoPhoto.setVisibility(View.VISIBLE);
            vpPhoto.setVisibility(View.GONE);
        }
        // The from-pass layout hides like and message and shows revert. Otherwise the like button
        // is hidden only when the user is already liked, and the message button keeps its layout
        // state.
        if (isFromPass) {
            ivLike.setVisibility(View.GONE);
            ivMessage.setVisibility(View.GONE);
            ivRevert.setVisibility(View.VISIBLE);
        } else {
            ivLike.setVisibility(detailBean.getLiked() == 1 ? View.GONE : View.VISIBLE);
        }
        // Prefixing "" turns the member value into text so it can be compared with "1" whatever
        // its type.
        if ("1".equals("" + detailBean.getMember())) {
            ivGold.setVisibility(View.VISIBLE);
        } else {
            ivGold.setVisibility(View.GONE);
        }
        tvName.setText(detailBean.getUsername());
        // Gender must be non-null here, or this line throws.
        tvInfo.setText(detailBean.getAge() + ", " + detailBean.getGender().getLabel());
        // The location bean is passed as is; getLocationInfo reads it without a null check.
        tvLocation.setText(getLocationInfo(detailBean.getLocation()));

        // Every page change redraws the dots for the new position.
        vpPhoto.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                createIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        if (detailBean.getOnline() == 1) {
            tvOnline.setVisibility(View.VISIBLE);
        } else {
            tvOnline.setVisibility(View.GONE);
        }

        // The info tab shows first; both fragments get the same bean, so switching tabs needs no
        // new request.
        showFragment(infoFragment);
        infoFragment.setDetailBean(detailBean);
        partnerFragment.setDetailBean(detailBean);
        // Checked last, so a blocked profile hides like and message even when the earlier branches
        // showed them.
        if (detailBean.getBlocked() == 1) {
            ivLike.setVisibility(View.GONE);
            ivMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the current fragment and shows the given one, adding it to fl_content the first time.
     * commitAllowingStateLoss lets the change commit even after the activity's state is saved; the
     * change can then be lost if that state is restored.
     */
    private void showFragment(BaseFragment fragment) {
        if (mCurrentFragment != fragment) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (mCurrentFragment != null) {
                ft.hide(mCurrentFragment);
            }
            mCurrentFragment = fragment;
            if (!fragment.isAdded()) {
                ft.add(R.id.fl_content, fragment).show(fragment).commitAllowingStateLoss();
            } else {
                ft.show(fragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Joins the city, state and country labels with ", ", skipping any part that is null or has an
     * empty label. A null city, state "A" and country "B" give "A, B"; all three missing give "".
     */
    private String getLocationInfo(ProfileLocationBean bean) {
        String locationInfo = "";
        ItemBean city = bean.getCity();
        if (city != null && !TextUtils.isEmpty(bean.getCity().getLabel())) {
            locationInfo = locationInfo + bean.getCity().getLabel();
        }
        if (bean.getState() != null && !TextUtils.isEmpty(bean.getState().getLabel())) {
            if (!TextUtils.isEmpty(locationInfo)) {
                locationInfo = locationInfo + ", ";
            }
            locationInfo = locationInfo + bean.getState().getLabel();
        }
        if (bean.getCountry() != null && !TextUtils.isEmpty(bean.getCountry().getLabel())) {
            if (!TextUtils.isEmpty(locationInfo)) {
                locationInfo = locationInfo + ", ";
            }
            locationInfo = locationInfo + bean.getCountry().getLabel();
        }
        return locationInfo;
    }

    @Override
    @OnClickEvent(ids = {"lnlMyPartner", "lnlTabMyInfo", "ivBack", "ivMore", "ivMessage", "ivLike", "ivRevert", "ivHiddenBack"})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lnlMyPartner:
                indicatorTabInfo.setVisibility(View.GONE);
                indicatorMyPartner.setVisibility(View.VISIBLE);
                // The tab labels swap bold and normal weight, and the underline views swap the
                // same way.
                tvMyPartner.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
                tvTabInfo.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                showFragment(partnerFragment);
                break;
            case R.id.lnlTabMyInfo:
                indicatorTabInfo.setVisibility(View.VISIBLE);
                indicatorMyPartner.setVisibility(View.GONE);
                tvMyPartner.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                tvTabInfo.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
                showFragment(infoFragment);
                break;
            case R.id.ivHiddenBack:
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivMore:
                showReportAndBlockDialog();
                break;
            case R.id.ivMessage:
                goToChatPage();
                break;
            case R.id.ivLike:
                // Liking needs at least one photo on the viewer's own profile; without one, the
                // upload prompt opens instead. The button is hidden before the request so it
                // cannot be tapped again, and likeUser shows it again on error or failure.
                List<PhotoItemBean> photos = TgerApp.getCurrentUser().getDetailBean().getPhotos();
                if (photos != null && photos.size() > 0) {
                    ivLike.setVisibility(View.GONE);
                    likeUser();
                } else {
                    showUploadDialog();
                }
                break;
            case R.id.ivRevert:
                // Restoring a passed member is for members only; anyone else is sent to the
                // payment screen.
                if ("1".equals("" + TgerApp.getCurrentUser().getData().getMember())) {
                    deletePassUser();
                } else {
                    Intent intent = new Intent(mActivity, PaymentActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    private void showReportAndBlockDialog() {
        // The flag tells the dialog whether to offer unblock or block, and blockClick below
        // branches on the same field.
        ReportAndBlockDialog dialog = new ReportAndBlockDialog(mActivity,detailBean.getBlocked() == 1);
        dialog.setBlockAndReportListener(new ReportAndBlockDialog.BlockAndReportListener() {
            @Override
            public void blockClick() {
                if (detailBean.getBlocked() == 1) {
                    unblockUser();
                    dialog.dismiss();
                } else {
                    blockUser();
                    dialog.dismiss();
                }
            }

            @Override
            public void reportClick() {
                showReportDialog();
                dialog.dismiss();
            }
        });
        // The unlike option is added only when the viewed user is already liked.
        if (detailBean.getLiked() == 1){
            dialog.setUnLikeBtnVisible(v -> {
                unLikeUser();
                dialog.dismiss();
            });
        }
        dialog.show();
    }

    private void unLikeUser() {
        // onFinish closes the loading dialog. On success, the like button returns and other
        // screens learn of the unlike through UnlikeUserEvent.
        openLoadingDialog();
        unlikeUserCall = RestClient.deleteLikeUser(userId);
        unlikeUserCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                detailBean.setLiked(0);
                ivLike.setVisibility(View.VISIBLE);
                EventUtils.post(new UnlikeUserEvent(userId));
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                closeLoadingDialog();
            }

            @Override
            public void onError(BaseBean bean) {
            }
        });
    }

    /**
     * Shown when the viewer tries to like without photos of their own; a successful upload
     * replaces their photo list with the new photo.
     */
    private void showUploadDialog() {
        AlterDialog dialog = new AlterDialog(mActivity);
        dialog.setContent(ViewUtils.getString(R.string.label_swipe_upload_tip));
        dialog.setPositiveOptionText(ViewUtils.getString(R.string.label_upload_now));
        dialog.setOnOptionClickListener(new AlterDialog.OnOptionClickListener() {
            @Override
            public void optionPositiveOnclick() {
                try {
                    // Opens a single-image gallery picker that returns as soon as one image is
                    // chosen, using the given compress engine, and hands the result to
                    // onResultCallbackListener. Exceptions from opening the picker are only
                    // printed.
                    PictureSelector.create(mActivity)
                            .openGallery(SelectMimeType.ofImage())
                            .setSelectionMode(SelectModeConfig.SINGLE)
                            .setImageEngine(GlideEngine.createGlideEngine())
                            .isDirectReturnSingle(true)
                            .setCompressEngine(new ImageFileCompressEngine())
                            .forResult(onResultCallbackListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void optionNavigationOnclick() {

            }
        });
        dialog.show();
    }

    private OnResultCallbackListener onResultCallbackListener = new OnResultCallbackListener<LocalMedia>() {
        @Override
        public void onResult(ArrayList<LocalMedia> result) {
            // Only the first result is used; an empty or null result does nothing.
            if (result != null && result.size() > 0) {
                image = result.get(0);
                // The upload is posted through handler instead of being called here, so it runs
                // from the handler's looper after this callback returns.
                handler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onCancel() {
        }
    };

    private void uploadPhoto() {
        openLoadingDialog();
        final String path;
        // Prefers the compressed file and falls back to the original path when compression gave
        // none.
        if (!TextUtils.isEmpty(image.getCompressPath())) {
            path = image.getCompressPath();
        } else {
            path = image.getRealPath();
        }
        uploadPhotoCall = RestClient.uploadPhoto(path);
        uploadPhotoCall.enqueue(new CustomCallBack<UploadPhotoDataBean>() {
            @Override
            public void onSuccess(Call call, UploadPhotoDataBean data) {
                closeLoadingDialog();
                // Built from the local path first. It gets the server ids and URL, and is marked
                // as avatar, only if the reply carries an upload entry.
                PhotoItemBean photoItemBean = new PhotoItemBean();
                photoItemBean.setLocal(true);
                photoItemBean.setLocalUrl(path);
                if (data != null && data.getData() != null && data.getData().size() > 0) {
                    UploadPhotoBean bean = data.getData().get(0);
                    photoItemBean.setAttachId(bean.getAttachId());
                    photoItemBean.setPhotoId(bean.getPhotoId());
                    photoItemBean.setUrl(bean.getUrl());
                    photoItemBean.setAvatar(true);
                }
                ArrayList<PhotoItemBean> photoItemBeans = new ArrayList<>();
                photoItemBeans.add(photoItemBean);
                // This detailBean is the viewer's own profile and shadows the field that holds the
                // viewed user. Its photo list is replaced by just the new photo, and
                // UpdateProfileEvent carries it to subscribers.
                UserProfileDetailBean detailBean = TgerApp.getCurrentUser().getDetailBean();
                detailBean.setPhotos(photoItemBeans);
                EventUtils.post(new UpdateProfileEvent(detailBean, 3));
            }

            @Override
            public void onError(BaseBean bean) {
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                closeLoadingDialog();
                ToastUtils.textToast(ViewUtils.getString(R.string.label_upload_photo_failed_tip));
            }
        });
    }

    private void deletePassUser() {
        openLoadingDialog();
        // Undoes the pass on the server. On success, the revert button is hidden, and
        // RefreshMingleEvent and RevertUserEvent let other screens reload.
        deletePassCall = RestClient.deleteUnlikeUser(userId);
        deletePassCall.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean data) {
                closeLoadingDialog();
                ivRevert.setVisibility(View.GONE);
                EventUtils.post(new RefreshMingleEvent());
                EventUtils.post(new RevertUserEvent());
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

    private void goToChatPage() {
        Intent intent = new Intent(mActivity, ConversationActivity.class);
        // Every extra is read from the loaded profile, so the chat opens with the like states as
        // they stand on this page.
        intent.putExtra("INTENT_CHAT_CHAT_AVATAR_URL", detailBean.getAvatar());
        intent.putExtra("INTENT_CHAT_USER_ID", detailBean.getUserId());
        intent.putExtra("INTENT_CHAT_ROOM_ID", detailBean.getChatRoomId());
        intent.putExtra("INTENT_CHAT_CHAT_USER_NAME", detailBean.getUsername());
        intent.putExtra("INTENT_CHAT_CHAT_I_LIKE", detailBean.getLiked());
        intent.putExtra("INTENT_CHAT_CHAT_LIkE_ME", detailBean.getLikedMe());
        startActivity(intent);
    }

    /**
     * Unlike unLikeUser, no loading dialog is shown; the hidden like button is the only sign the
     * request is running.
     */
    private void likeUser() {
        likeUserCall = RestClient.likeUser(userId);
        likeUserCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                // Marked liked first, so showReportAndBlockDialog then offers unlike.
                detailBean.setLiked(1);
                // A like back makes a match: the mutual-like count goes up by one, the connection
                // badge is reposted as mutual likes plus new likes-me, and the match dialog opens.
                // For example, 2 mutual and 3 likes-me before give a badge of 3 + 3 = 6.
                if (detailBean.getLikedMe() == 1) {
                    int mutualLiked = TgerApp.getNumberPointBean().getNewMutualLiked();
                    mutualLiked = mutualLiked + 1;
                    TgerApp.getNumberPointBean().setNewMutualLiked(mutualLiked);
                    int connectionRedPoint = TgerApp.getNumberPointBean().getNewMutualLiked()
                            + TgerApp.getNumberPointBean().getNewLikedme();
                    EventUtils.post(new RefreshRedPointEvent(connectionRedPoint, MenuItemEnum.CONNECTION));
                    showMatchDialog();
                } else {
                    // Otherwise, every third like while rating is allowed opens the rate dialog:
                    // stored counts 0 and 1 become 1 and 2, and a stored 2 is cleared and shows
                    // the dialog.
                    if (isCanRate()) {
                        int likeCount = LikeUserCountRateStore.fetch(mActivity);
                        if (LikeUserCountRateStore.fetch(mActivity) < 2) {
                            LikeUserCountRateStore.store(mActivity, likeCount + 1);
                        } else {
                            LikeUserCountRateStore.clear(mActivity);
                            createRateDialog();
                        }
                    }
                }
                // The toast and LikeUserEvent follow both branches.
                ToastUtils.textToast(String.format(ViewUtils.getString(R.string.label_like_user_tip), detailBean.getUsername()));
                EventUtils.post(new LikeUserEvent(userId));
            }

            @Override
            public void onError(BaseBean bean) {
                // The button was hidden when the request started. It comes back so the like can
                // be tried again.
                ivLike.setVisibility(View.VISIBLE);
                ToastUtils.textToast(bean.getMessage());
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                ivLike.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The match dialog shows the viewed user's name and avatar, and its chat button opens the same
     * chat page as the message button.
     */
    private void showMatchDialog() {
        final MatchDialog dialog = new MatchDialog(mActivity, detailBean.getUsername(), detailBean.getAvatar());

        dialog.setOnChatClickListener(new MatchDialog.OnChatClickListener() {
            @Override
            public void chatClick() {
                goToChatPage();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                // Rating is asked on dismiss only if it is allowed and the user did not leave
                // through the chat button.
                if (isCanRate() && !dialog.isGoToChat()) {
                    createMatchRateDialog();
                }
            }
        });
        dialog.show();
    }

    /**
     * No stored status means rating may be asked. "STATUS_LATER" waits until the prompt has not
     * been shown today. "STATUS_NO" waits until RateUsTimeStore.hasShowTwoWeek is false. Any other
     * status never asks again.
     */
    private boolean isCanRate() {
        boolean isCanRate = false;
        String rateStatus = RateUsStatusStore.fetch(mActivity);
        if (TextUtils.isEmpty(rateStatus)) {
            isCanRate = true;
        } else {
            if (rateStatus.equals("STATUS_LATER")) {
                isCanRate = !RateUsTimeStore.hasShowToday(mActivity);
            } else if (rateStatus.equals("STATUS_NO")) {
                isCanRate = !RateUsTimeStore.hasShowTwoWeek(mActivity);
            }
        }
        return isCanRate;
    }

    private void createRateDialog() {
        RateUsDialog dialog = new RateUsDialog(mActivity);
        dialog.setTitle(ViewUtils.getString(R.string.rate_like_user_title));
        dialog.show();
    }

    /**
     * Same dialog as createRateDialog, with the match title and an added content line.
     */
    private void createMatchRateDialog() {
        RateUsDialog dialog = new RateUsDialog(mActivity);
        dialog.setTitle(ViewUtils.getString(R.string.rate_match_title));
        dialog.setContent(ViewUtils.getString(R.string.label_rate_content));
        dialog.show();
    }

    /**
     * Block and unblock show no loading dialog, and their onError does nothing.
     */
    private void blockUser() {
        blockUserCall = RestClient.blockUser(userId);
        blockUserCall.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean data) {
                ToastUtils.textToast(ViewUtils.getString(R.string.label_block_user_success));
                // After 200 ms, subscribers get BlockUserEvent with this id and the page closes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventUtils.post(new BlockUserEvent(userId));
                        finish();
                    }
                }, 200);
            }

            @Override
            public void onError(BaseBean bean) {

            }
        });
    }

    private void unblockUser() {
        unblockUserCall = RestClient.unblock(userId);
        unblockUserCall.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean data) {
                ToastUtils.textToast(ViewUtils.getString(R.string.label_unblock_user_success));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventUtils.post(new UnBlockUserEvent(userId));
                    }
                }, 200);
                // Set at once while UnBlockUserEvent waits 200 ms, so reopening the dialog before
                // then already offers block.
                detailBean.setBlocked(0);
            }

            @Override
            public void onError(BaseBean bean) {

            }
        });
    }

    private void showReportDialog() {
        ReportDialog dialog = new ReportDialog(this);
        dialog.setReasonItemClickListener(new ReportDialog.reasonItemClickListener() {
            @Override
            public void itemClick(String code, int pos) {
                reportUser(code, pos);
            }
        });
        dialog.show();
    }

    private void reportUser(String code, int pos) {
        // Sends the reason position and code picked in ReportDialog; onError does nothing, and
        // only success shows a toast.
        reportUserCall = RestClient.reportUser(userId, pos, code);
        reportUserCall.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean data) {
                ToastUtils.textToast(R.string.label_report_user_success);
            }

            @Override
            public void onError(BaseBean bean) {

            }
        });
    }

    @Subscribe
    public void blockUserEvent(BlockUserEvent event) {
        // Closes this page when any block event names the user it shows, whether it was sent from
        // here or elsewhere.
        if (event == null) {
            return;
        }
        if (event.userId.equals(userId)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending calls are cancelled after super, and the subscriber registered in initUI is
        // removed.
        super.onDestroy();
        if (requestCall != null) {
            requestCall.cancel();
        }
        if (blockUserCall != null) {
            blockUserCall.cancel();
        }
        if (reportUserCall != null) {
            reportUserCall.cancel();
        }
        if (likeUserCall != null) {
            likeUserCall.cancel();
        }
        if (getMomentListCall != null) {
            getMomentListCall.cancel();
        }
        if (deletePassCall != null) {
            deletePassCall.cancel();
        }
        if (uploadPhotoCall != null) {
            uploadPhotoCall.cancel();
        }
        EventUtils.unregisterEventBus(this);
    }
}
