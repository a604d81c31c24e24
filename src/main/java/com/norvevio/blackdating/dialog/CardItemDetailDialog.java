/*
 * Shows a full-screen profile detail sheet anchored at the bottom. It uses a profile already in
 * hand, or fetches one from the server behind a loading view when only a user id is given. Once
 * data is available, initView turns it into tag chips, an about text, a paged photo viewer with
 * grouped dot indicators, and the name and location line, and it counts the visit toward a rate
 * prompt. Button taps either hand the profile to the OnBtnClickListener, open a report dialog or
 * send a block request, and most of them close the sheet; onStop cancels a pending fetch.
 */
package com.norvevio.blackdating.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.bean.LocationBean;
import com.norvevio.blackdating.bean.MingleListBean;
import com.norvevio.blackdating.bean.UserProfileBean;
import com.norvevio.blackdating.cache.RateUsStatusStore;
import com.norvevio.blackdating.cache.RateUsTimeStore;
import com.norvevio.blackdating.cache.VisitProfileCountStore;
import com.norvevio.blackdating.dialog.adapter.ProfileDetailPhotoAdapter;
import com.norvevio.blackdating.event.BlockUserEvent;
import com.norvevio.blackdating.http.CustomCallBack;
import com.norvevio.blackdating.http.RestClient;
import com.norvevio.blackdating.utils.ProfileUtils;
import com.galbeto.datinglibrary.bean.BaseBean;
import com.galbeto.datinglibrary.bean.PhotoItemBean;
import com.galbeto.datinglibrary.location.DataBaseManager;
import com.galbeto.datinglibrary.utils.EventUtils;
import com.galbeto.datinglibrary.utils.ScreenUtils;
import com.galbeto.datinglibrary.utils.ToastUtils;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.galbeto.datinglibrary.view.FlowLayout;
import com.galbeto.datinglibrary.view.ProgressCombineView;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.galbeto.datinglibrary.viewinject.utils.MasonViewUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class CardItemDetailDialog extends Dialog {
    @BindViewById
    private ViewPager vpPhoto;
    @BindViewById
    private FrameLayout flNoPhoto;
    @BindViewById
    private LinearLayout circleIndicator;

    @BindViewById
    private TextView tvUserName;
    @BindViewById
    private FlowLayout mFlowLayout;
    @BindViewById
    private TextView tvAboutMe;

    @BindViewById
    private ImageView ivLike;
    @BindViewById
    private ImageView ivPass;
    @BindViewById
    private ImageView ivSkip;
    @BindViewById
    private LinearLayout lnlOperation;
    @BindViewById
    private TextView tvLocation;
    @BindViewById
    private ProgressCombineView mProgressCombine;

    /**
     * Drawables for the current dot and for the other dots in createIndicator.
     */
    private int mIndicatorSelectedResId = R.drawable.profile_selected_radius;
    private int mIndicatorUnselectedResId = R.drawable.unselected_radius;
    /**
     * At most this many dots show at once; the photos are paged through the dots in groups of this
     * size.
     */
    private final int INDICATOR_COUNT = 5;
    /**
     * Cleared and refilled on every createIndicator call; only created when the profile has
     * photos.
     */
    private List<ImageView> indicatorImages;
    private int indicatorSize;

    /**
     * Null until the fetch succeeds when the sheet is opened by user id; initView and the click
     * handling both read it.
     */
    private MingleListBean itemBean;

    private OnBtnClickListener onBtnClickListener;
    private Context context;
    private String[] drinkArray;
    private String[] smokeArray;
    private String[] kidsArray;

    private DataBaseManager dataManager;
    private String userId;

    /**
     * Kept so onStop can cancel it; stays null when the dialog was built with a profile.
     */
    private Call requestProfileInfoCall;

    /**
     * The like button shows only when this is true and the profile is not already liked.
     */
    private boolean isShowLikeBtn;
    private boolean isShowOperationBtn;//是否展示 slip chat btn

    /**
     * Order matters: initWindow binds the views, and the option arrays load before initView or the
     * fetch can use them.
     */
    public CardItemDetailDialog(Context context, int themeResId, MingleListBean searchItemBean, String userId, boolean isShowLikeBtn, boolean isShowOperationBtn) {
        super(context, themeResId);
        this.itemBean = searchItemBean;
        this.context = context;
        this.userId = userId;
        this.isShowLikeBtn = isShowLikeBtn;
        this.isShowOperationBtn = isShowOperationBtn;

        initWindow();

        dataManager = DataBaseManager.getInstance();
        drinkArray = ViewUtils.getStringArray(R.array.drinkArray);
        smokeArray = ViewUtils.getStringArray(R.array.smokeArray);
        kidsArray = ViewUtils.getStringArray(R.array.kidsArray);
        // A given profile is shown at once; otherwise the profile is fetched for userId, and
        // initView runs only on success.
        if (searchItemBean == null) {
            requestProfileInfo();
        } else {
            initView();
        }
    }

    public CardItemDetailDialog(Context context, MingleListBean searchItemBean) {
        // Shows both the like and the operation buttons, and needs no fetch.
        this(context, R.style.DataChooseDialog, searchItemBean, null, true, true);
    }

    /**
     * hide like and operation btn
     *
     * @param context
     * @param userId
     */
    public CardItemDetailDialog(Context context, String userId) {
        this(context, R.style.DataChooseDialog, null, userId, false, false);
    }

    /**
     * hide operation btn
     *
     * @param context
     * @param userId
     */
    public CardItemDetailDialog(Context context, String userId, boolean isShowLikeBtn) {
        this(context, R.style.DataChooseDialog, null, userId, isShowLikeBtn, false);
    }

    private void requestProfileInfo() {
        // The loading view covers the sheet until the request ends; the retry handlers below call
        // this method again, and each call replaces the stored call.
        mProgressCombine.showLoading();
        requestProfileInfoCall = RestClient.getProfileInfo(userId);
        requestProfileInfoCall.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call call, UserProfileBean data) {
                mProgressCombine.showContent();
                // With an empty payload the content view shows, but nothing is filled in.
                if (data.getData() != null) {
                    itemBean = ProfileUtils.profileItemToSearchItem(data.getData());
                    initView();
                }
            }

            @Override
            public void onError(BaseBean bean) {
                // The retry view is set first; for the one code checked below, the sheet instead
                // shows a toast and closes.
                mProgressCombine.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestProfileInfo();
                    }
                });
                // 资料已隐藏
                if ("30001034".equals(bean.getCode())) {
                    ToastUtils.textToast(ViewUtils.getString(R.string.label_profile_hidden_tip));
                    dismiss();
                }
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                mProgressCombine.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestProfileInfo();
                    }
                });

            }
        });
    }

    /**
     * Fills every view from itemBean, so it needs the views bound and itemBean non-null. A second
     * run would add duplicate chips and another page listener.
     */
    private void initView() {
        // Chip labels in display order: gender, height, marital status, ethnicity, relations,
        // smoking, drinking, children, education, occupation and interests. Empty labels are
        // skipped.
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(itemBean.getGender().getLabel()) && itemBean.getGender().getId() > 0) {
            list.add(itemBean.getGender().getLabel());
        }

        if (itemBean.getHeight() > 0) {
            // Height is shown as the value the height table maps it to, not as the raw number.
            dataManager.init(context, "height.json");
            list.add(dataManager.getValueByKey(itemBean.getHeight()));
        }
        if (!TextUtils.isEmpty(itemBean.getMarital().getLabel())) {
            list.add(itemBean.getMarital().getLabel());
        }
        if (!TextUtils.isEmpty(itemBean.getEthnicity().getLabel())) {
            list.add(itemBean.getEthnicity().getLabel());
        }
        if (itemBean.getRelation() != null && itemBean.getRelation().size() > 0) {
            for (int i = 0; i < itemBean.getRelation().size(); i++) {
                if (!TextUtils.isEmpty(itemBean.getRelation().get(i).getLabel())) {
                    list.add(itemBean.getRelation().get(i).getLabel());
                }
            }
        }
        if (!TextUtils.isEmpty(itemBean.getSmoke().getLabel())) {
            // These ids are single bit flags, and the base-2 log gives the array index; for
            // example, id 4 gives index 2 and id 1 gives 0. Ids of zero or below add nothing.
            int smokeId = (int) itemBean.getSmoke().getId();
            if (smokeId > 0) {
                int index = (int) (Math.log(smokeId) / Math.log(2));
                list.add(smokeArray[index]);
            }
        }
        if (!TextUtils.isEmpty(itemBean.getDrink().getLabel())) {
            int drinkId = (int) itemBean.getDrink().getId();
            if (drinkId > 0) {
                int index = (int) (Math.log(drinkId) / Math.log(2));
                list.add(drinkArray[index]);
            }
        }
        if (!TextUtils.isEmpty(itemBean.getChildren().getLabel())) {
            int kidsId = (int) itemBean.getChildren().getId();
            if (kidsId > 0) {
                int index = (int) (Math.log(kidsId) / Math.log(2));
                list.add(kidsArray[index]);
            }
        }

        if (!TextUtils.isEmpty(itemBean.getEducation().getLabel())) {
            list.add(itemBean.getEducation().getLabel());
        }
        if (!TextUtils.isEmpty(itemBean.getOccupation().getLabel())) {
            list.add(itemBean.getOccupation().getLabel());
        }
        if (itemBean.getInterest() != null && itemBean.getInterest().size() > 0) {
            for (int i = 0; i < itemBean.getInterest().size(); i++) {
                if (!TextUtils.isEmpty(itemBean.getInterest().get(i).getLabel())) {
                    list.add(itemBean.getInterest().get(i).getLabel());
                }
            }
        }
        // Each label becomes its own inflated chip, appended to the flow layout.
        for (int i = 0; i < list.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_item_card_detail, null);
            TextView textView = view.findViewById(R.id.tvContent);
            textView.setText(list.get(i));
            mFlowLayout.addView(view, null);
        }

        if (!TextUtils.isEmpty(itemBean.getAbout())) {
            tvAboutMe.setText(itemBean.getAbout());
            tvAboutMe.setVisibility(View.VISIBLE);
        } else {
            tvAboutMe.setVisibility(View.GONE);
        }

        // Only the avatar moves to the front; the other photos keep their order behind it, so [a,
        // b, avatar, c] becomes [avatar, a, b, c].
        if (itemBean.getPhotos() != null && itemBean.getPhotos().size() > 0) {
            // 头像放在首位
            ArrayList<PhotoItemBean> photoList = new ArrayList<>();
            for (int i = 0; i < itemBean.getPhotos().size(); i++) {
                if (itemBean.getPhotos().get(i).isAvatar()) {
                    photoList.add(0, itemBean.getPhotos().get(i));
                } else {
                    photoList.add(itemBean.getPhotos().get(i));
                }
            }
            vpPhoto.setAdapter(new ProfileDetailPhotoAdapter(context, photoList));
            vpPhoto.setVisibility(View.VISIBLE);
            indicatorImages = new ArrayList<>();
            // Dots are 4 dp square; the first page's dots are drawn now, and later ones on each
            // page change.
            indicatorSize = ScreenUtils.dpToPx(4);
            createIndicator(0);
            vpPhoto.setVisibility(View.VISIBLE);
            flNoPhoto.setVisibility(View.GONE);
        } else {
            vpPhoto.setVisibility(View.GONE);
            flNoPhoto.setVisibility(View.VISIBLE);
        }

        // Redraws the dots whenever the user pages to another photo.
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

        if (isShowLikeBtn) {
            // A profile already liked (liked == 1) hides the like button even when liking is
            // allowed.
            if (itemBean.getLiked() == 1) {
                ivLike.setVisibility(View.GONE);
            } else {
                ivLike.setVisibility(View.VISIBLE);
            }
        } else {
            ivLike.setVisibility(View.GONE);
        }

        if (isShowOperationBtn) {
            lnlOperation.setVisibility(View.VISIBLE);
        } else {
            lnlOperation.setVisibility(View.GONE);
        }


        // Age is appended only when it is positive, as in "name, 29"; otherwise only the name
        // shows.
        if (itemBean.getAge() > 0) {
            tvUserName.setText(itemBean.getUsername() + ", " + itemBean.getAge());
        } else {
            tvUserName.setText(itemBean.getUsername());
        }
        // An empty location string hides the row instead of showing a blank line.
        String locationInfo = getLocationInfo(itemBean.getLocation());
        if (TextUtils.isEmpty(locationInfo)) {
            tvLocation.setVisibility(View.GONE);
        } else {
            tvLocation.setVisibility(View.VISIBLE);
            tvLocation.setText(locationInfo);
        }

        // 访问Profile详情页满5次后弹出评分框并重新计数
        int visitProfileCount = VisitProfileCountStore.fetch(context) + 1;
        if (visitProfileCount < 5) {
            VisitProfileCountStore.store(context, visitProfileCount);
        } else {
            if (isCanRate()) {
                createVisitProfileRateDialog();
                // Reset only after the prompt shows, so counting restarts from zero.
                VisitProfileCountStore.clear(context);
            }
        }
    }

    /**
     * Empty status: always allowed. "STATUS_LATER": allowed unless RateUsTimeStore.hasShowToday is
     * true. "STATUS_NO": allowed unless hasShowTwoWeek is true. Any other status: never.
     */
    private boolean isCanRate() {
        String rateUsStatus = RateUsStatusStore.fetch(context);
        if (TextUtils.isEmpty(rateUsStatus)) {
            return true;
        } else {
            if (rateUsStatus.equals("STATUS_LATER")) {
                return !RateUsTimeStore.hasShowToday(context);
            } else if (rateUsStatus.equals("STATUS_NO")) {
                return !RateUsTimeStore.hasShowTwoWeek(context);
            }
        }
        return false;
    }

    /**
     * Shows the rate prompt with the visit-specific title and the shared body text.
     */
    private void createVisitProfileRateDialog() {
        RateUsDialog rateUsDialog = new RateUsDialog(context);
        rateUsDialog.setTitle(ViewUtils.getString(R.string.rate_visit_profile_title));
        rateUsDialog.setContent(ViewUtils.getString(R.string.label_rate_content));
        rateUsDialog.show();
    }

    /**
     * 位置信息
     *
     * @param location
     * @return
     */
    private String getLocationInfo(LocationBean location) {
        // Joins the non-empty parts with commas. For example, a city and a country with no state
        // give "city, country"; if all parts are empty, the result is an empty string.
        String info = "";
        if (!TextUtils.isEmpty(location.getCity())) {
            info += location.getCity();
        }
        if (!TextUtils.isEmpty(location.getState())) {
            if (!TextUtils.isEmpty(info)) {
                info += ", ";
            }
            info += location.getState();
        }
        if (!TextUtils.isEmpty(location.getCountry())) {
            if (!TextUtils.isEmpty(info)) {
                info += ", ";
            }
            info += location.getCountry();
        }
        return info;
    }

    /**
     * Draws the dots for the group of five that contains position. With 12 photos, position 7 is
     * in group 1, not in the last group 2, so five dots show with the third selected. Position 11
     * is in the last group, so 12 % 5 = 2 dots show with the second selected. One photo or none
     * draws no dots.
     */
    private void createIndicator(int position) {
        if (getContext() == null) {
            return;
        }
        // Old dots are removed, so each call redraws from scratch instead of appending.
        indicatorImages.clear();
        circleIndicator.removeAllViews();
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
        layoutParams.rightMargin = ScreenUtils.dpToPx(6);
        // Counts the bean's photos, which matches the pager's list in number because the
        // reordering drops none.
        int size = itemBean.getPhotos().size();

        if (size > INDICATOR_COUNT) {
            if (position / INDICATOR_COUNT == size / INDICATOR_COUNT) {
                size = size % INDICATOR_COUNT;
            } else {
                size = INDICATOR_COUNT;
            }
        }
        if (size > 1) {
            for (int i = 0; i < size; i++) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (i == position % INDICATOR_COUNT) {
                    imageView.setImageDrawable(ViewUtils.getDrawable(mIndicatorSelectedResId));
                } else {
                    imageView.setImageDrawable(ViewUtils.getDrawable(mIndicatorUnselectedResId));
                }
                indicatorImages.add(imageView);
                circleIndicator.addView(imageView, layoutParams);
            }
        }
    }

    /**
     * A profile still loading when the dialog closes is cancelled, so it fills no closed dialog,
     * counts no visit and opens no rate prompt.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (requestProfileInfoCall != null) {
            requestProfileInfoCall.cancel();
        }
    }

    /**
     * Binds the views and makes the sheet fill the screen, slide in from the bottom with its
     * animation style, and close on a tap outside it.
     */
    private void initWindow() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_card_item_detail, null);
        this.setContentView(view);
        // Must run before any bound field is used, which is why the constructor calls this method
        // first.
        MasonViewUtils.getInstance(context).inject(this, view);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DataChooseDialog_Anim);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        this.setCanceledOnTouchOutside(true);
    }

    /**
     * Handles taps on the listed views by id; chat, and report on a profile with photos, leave the
     * sheet open, and every other branch closes it.
     */
    @OnClickEvent(ids = {"topView", "tipView", "tvBlock", "ivLike", "ivPass", "ivSkip", "tvReport", "ivChat"})
    public void onClick(View view) {
        int id = view.getId();
        // Like and pass share one callback that receives the shown profile, then close the sheet.
        if (id == R.id.ivLike || id == R.id.ivPass) {
            if (onBtnClickListener != null) {
                onBtnClickListener.likeBtnClick(itemBean);
            }
            dismiss();
        } else if (id == R.id.ivSkip) {
            if (onBtnClickListener != null) {
                onBtnClickListener.unlikeBtnClick();
            }
            dismiss();
        } else if (id == R.id.tvReport) {
            // With photos, the report dialog opens and the sheet stays open; without photos, the
            // listener gets a block callback and the sheet closes.
            if (itemBean.getPhotos() != null && itemBean.getPhotos().size() > 0) {
                reportUser();
            } else {
                if (onBtnClickListener != null) {
                    onBtnClickListener.blockUserBtnClick(itemBean.getUserId());
                }
                dismiss();
            }
        } else if (id == R.id.tvBlock) {
            // The block request is sent only for profiles with photos, but the listener is told
            // and the sheet closes either way.
            if (itemBean.getPhotos() != null && itemBean.getPhotos().size() > 0) {
                blockUser();
            }
            if (onBtnClickListener != null) {
                onBtnClickListener.blockUserBtnClick(itemBean.getUserId());
            }
            dismiss();
        } else if (id == R.id.ivChat) {
            if (onBtnClickListener != null) {
                onBtnClickListener.chatBtnClick(itemBean);
            }
        } else if (id == R.id.topView || id == R.id.tipView) {
            dismiss();
        }
    }


    /**
     * Each reason picked in the report dialog sends one report request with its type and text;
     * success shows a toast, and failures are silent.
     */
    private void reportUser() {
        ReportDialog reportDialog = new ReportDialog(context);
        reportDialog.setReasonItemClickListener(new ReportDialog.reasonItemClickListener() {
            @Override
            public void itemClick(String reason, int type) {
                RestClient.reportUser(itemBean.getUserId(), type, reason).enqueue(new CustomCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean data) {
                        ToastUtils.textToast(R.string.label_report_user_success);
                    }

                    @Override
                    public void onError(BaseBean bean) {

                    }
                });
            }
        });
        reportDialog.show();
    }

    /**
     * On success the block is announced through an event carrying the user id; a failure shows the
     * server message as a toast.
     */
    private void blockUser() {
        RestClient.blockUser(itemBean.getUserId()).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean data) {
                ToastUtils.textToast(ViewUtils.getString(R.string.label_block_user_success));
                EventUtils.post(new BlockUserEvent(itemBean.getUserId()));
            }

            @Override
            public void onError(BaseBean bean) {
                ToastUtils.textToast(bean.getMessage());
            }
        });
    }

    /**
     * Optional; every callback site checks for null before calling.
     */
    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }

    /**
     * Callbacks for the sheet's buttons; the sheet sends the report and block requests itself, so
     * these only inform the caller.
     */
    public interface OnBtnClickListener {
        void likeBtnClick(MingleListBean itemBean);

        void unlikeBtnClick();

        void chatBtnClick(MingleListBean itemBean);

        void blockUserBtnClick(String userId);
    }
}
