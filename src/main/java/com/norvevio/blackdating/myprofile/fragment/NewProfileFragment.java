/*
 * Shows the signed-in user's own profile: a photo pager, the username, an upgrade banner and two
 * child tabs for info and partner. On view creation it requests the profile, then the user's
 * moments, and the screen is filled only when the moments call succeeds with isRefresh false after
 * the profile is set. The calls run in sequence because getMomentList writes moments into the
 * detailBean taken from the profile response. Events from other screens later replace the photo
 * list, reload moments or hide the banner, all working on the shared detailBean and photoList.
 * Pending calls are cancelled and the event bus is unregistered in onDestroy.
 */
package com.norvevio.blackdating.myprofile.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.app.TgerApp;
import com.norvevio.blackdating.bean.BannerBean;
import com.norvevio.blackdating.bean.MomentDataBean;
import com.norvevio.blackdating.bean.UserProfileBean;
import com.norvevio.blackdating.bean.UserProfileDetailBean;
import com.norvevio.blackdating.dialog.ChangeUsernameDialog;
import com.norvevio.blackdating.dialog.adapter.ProfileDetailPhotoAdapter;
import com.norvevio.blackdating.event.DeleteMomentEvent;
import com.norvevio.blackdating.event.DeletePhotoEvent;
import com.norvevio.blackdating.event.EditAdSuccessEvent;
import com.norvevio.blackdating.event.PublishMomentEvent;
import com.norvevio.blackdating.event.SetAvatarEvent;
import com.norvevio.blackdating.event.UpdateProfileEvent;
import com.norvevio.blackdating.event.UpgradeSuccessEvent;
import com.norvevio.blackdating.http.CustomCallBack;
import com.norvevio.blackdating.http.RestClient;
import com.norvevio.blackdating.myprofile.activity.EditPhotoActivity;
import com.norvevio.blackdating.myprofile.banner.MyProfileUpgradeBanner;
import com.norvevio.blackdating.payment.activity.PaymentActivity;
import com.norvevio.blackdating.setting.SettingActivity;
import com.galbeto.datinglibrary.app.BaseFragment;
import com.galbeto.datinglibrary.bean.BaseBean;
import com.galbeto.datinglibrary.bean.PhotoItemBean;
import com.galbeto.datinglibrary.utils.EventUtils;
import com.galbeto.datinglibrary.utils.ToastUtils;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.galbeto.datinglibrary.view.ProgressCombineView;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.flyco.banner.anim.select.ZoomInEnter;
import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class NewProfileFragment extends BaseFragment {

    @BindViewById
    private MyProfileUpgradeBanner banner;
    @BindViewById
    private TextView tvName;
    @BindViewById
    private TextView tvTabInfo;
    @BindViewById
    private View indicatorTabInfo;
    @BindViewById
    private TextView tvMyPartner;
    @BindViewById
    private View indicatorMyPartner;
    @BindViewById
    private ProgressCombineView mProgressCombine;
    @BindViewById
    private FrameLayout flNoPhoto;
    @BindViewById
    private ViewPager vpPhoto;

    private ProfileDetailPhotoAdapter mPhotoAdapter;
    /**
     * Starts empty; initView replaces it with the list returned by detailBean.getPhotos(), and the
     * event handlers refill it with clear and addAll.
     */
    private List<PhotoItemBean> photoList = new ArrayList<>();
    private UserProfileDetailBean detailBean;
    private BaseFragment mCurrentFragment;
    private MyInfoFragment myInfoFragment;
    private MyPartnerFragment myPartnerFragment;
    private List<BannerBean> mData;
    /**
     * Paired by index with upgradeTitles; initBanner loops over upgradeTitles.length and reads
     * bannerBg[i], so this array must be at least as long.
     */
    private int[] bannerBg = new int[]{R.drawable.icon_profile_upgrade_one, R.drawable.icon_profile_upgrade_two, R.drawable.icon_profile_upgrade_three};
    private int[] upgradeTitles = new int[]{R.string.label_profile_upgrade_title_one, R.string.label_profile_upgrade_title_two, R.string.label_profile_upgrade_title_three};
    /**
     * Each call is kept in a field so onDestroy can cancel it; a new request overwrites the field,
     * so only the latest call of each kind is cancelled.
     */
    private Call requestCall;
    private Call changeUsernameCall;
    private Call getMomentListCall;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_my_profile, container, false);
    }

    @Override
    protected void viewCreated(View rootView, Bundle savedInstanceState) {

        UltimateBarX.with(this)
                .transparent()
                .light(false)
                .applyStatusBar();

        myInfoFragment = new MyInfoFragment();
        myPartnerFragment = new MyPartnerFragment();

        // Starts the profile request and then the moments request; the tab fragments are created
        // first because initView shows them and hands them the bean.
        requestMyProfile();

        initBanner();

        // Registered last, after the views and tab fragments exist that the event handlers touch.
        EventUtils.registerEventBus(this);
    }

    private void initBanner() {
        // Builds one banner item per title, e.g. three titles give three items, each pairing the
        // title text with its background drawable.
        mData = new ArrayList<>();
        for (int i = 0; i < upgradeTitles.length; i++) {
            BannerBean bean = new BannerBean();
            bean.setContent(ViewUtils.getString(upgradeTitles[i]));
            bean.setHeadImg(bannerBg[i]);
            mData.add(bean);
        }
        banner.setSource(mData).setSelectAnimClass(ZoomInEnter.class).startScroll();
        banner.setOnItemClickL(new BaseBanner.OnItemClickL() {
            @Override
            public void onItemClick(int position) {
                // Every banner item opens the same payment screen; the clicked position is not
                // used.
                Intent intent = new Intent(mActivity, PaymentActivity.class);
                startActivity(intent);
            }
        });
    }

    private void requestMyProfile() {
        // The loading state is shown before the user check, so the early return leaves it showing
        // with no request made.
        mProgressCombine.showLoading();
        if (TgerApp.getCurrentUser() == null || TgerApp.getCurrentUser().getData() == null || TextUtils.isEmpty(TgerApp.getCurrentUser().getData().getUserId())) {
            return;
        }
        requestCall = RestClient.getProfileInfo(TgerApp.getCurrentUser().getData().getUserId());
        requestCall.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call call, UserProfileBean data) {
                // The fresh membership value is copied into the cached user and saved, so the
                // member check in initView reads the server's current value.
                detailBean = data.getData();
                TgerApp.getCurrentUser().getData().setMember(detailBean.getMember());
                TgerApp.getCurrentUser().setDetailBean(detailBean);
                TgerApp.saveUser();
                // Moments are fetched only after the profile arrives, because getMomentList stores
                // them into detailBean.
                getMomentList(false);
            }

            @Override
            public void onError(BaseBean bean) {
                // Retry restarts the whole chain from the profile request, not just the failed
                // step.
                mProgressCombine.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestMyProfile();
                    }
                });
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                mProgressCombine.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestMyProfile();
                    }
                });
            }
        });
    }

    private void getMomentList(boolean isRefresh) {
        getMomentListCall = RestClient.getUserMomentList("0", TgerApp.getCurrentUser().getData().getUserId());
        getMomentListCall.enqueue(new CustomCallBack<MomentDataBean>() {
            @Override
            public void onSuccess(Call<MomentDataBean> call, MomentDataBean data) {
                mProgressCombine.showContent();

                // Without a profile bean, content is shown but nothing is filled in.
                if (detailBean != null) {
                    // A null or empty result becomes an empty list, so the tabs always receive a
                    // non-null moment list.
                    if (data != null && data.getData() != null && data.getData().size() > 0) {
                        detailBean.setMoments(data.getData());
                    } else {
                        detailBean.setMoments(new ArrayList<>());
                    }
                    // A refresh only pushes the new moments to the info tab; photos, name and
                    // banner are left as they are.
                    if (isRefresh) {
                        myInfoFragment.refreshMoment(detailBean);
                    } else {
                        initView();
                    }
                }
            }

            @Override
            public void onError(BaseBean bean) {
                mProgressCombine.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A moments failure also retries from the profile request, which reloads
                        // both.
                        requestMyProfile();
                    }
                });
            }

            @Override
            public void onFailure(Call<MomentDataBean> call, Throwable t) {
                super.onFailure(call, t);
                mProgressCombine.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestMyProfile();
                    }
                });
            }
        });
    }

    private void initView() {
        if (detailBean.getPhotos() != null && detailBean.getPhotos().size() > 0) {
            // Each photo flagged as avatar is swapped to index 0. For [A, B, C] with C as avatar,
            // i=2 swaps to give [C, B, A]. If several are flagged, the last one found ends up
            // first.
            for (int i = 0; i < detailBean.getPhotos().size(); i++) {
                if (detailBean.getPhotos().get(i).isAvatar()) {
                    Collections.swap(detailBean.getPhotos(), 0, i);
                }
            }

            photoList = detailBean.getPhotos();

            flNoPhoto.setVisibility(View.GONE);
            vpPhoto.setVisibility(View.VISIBLE);
            mPhotoAdapter = new ProfileDetailPhotoAdapter(mActivity, photoList);
            vpPhoto.setAdapter(mPhotoAdapter);
        } else {
            flNoPhoto.setVisibility(View.VISIBLE);
            vpPhoto.setVisibility(View.GONE);
        }


        tvName.setText(detailBean.getUsername());

        // The info tab is the default; both tabs get the same bean so they show one shared profile
        // state.
        showFragment(myInfoFragment);
        myInfoFragment.setDetailBean(detailBean);
        myPartnerFragment.setDetailBean(detailBean);

        // Prefixing with an empty string turns the member value into text, so the check works
        // whether it is stored as a number or a string; only "1" hides the banner.
        if ("1".equals("" + TgerApp.getCurrentUser().getData().getMember())) {// 是付费用户
            banner.setVisibility(View.GONE);
        } else {
            banner.setVisibility(View.VISIBLE);
        }

    }

    @Override
    @OnClickEvent(ids = {"lnlMyPartner", "lnlTabMyInfo", "ivSetting", "tvAdd", "ivEditUsername", "tvName"})
    public void onClick(View view) {
        int id = view.getId();
        // The two tab branches mirror each other: move the indicator, bold the chosen label,
        // un-bold the other, then swap the child fragment.
        if (id == R.id.lnlMyPartner) {
            indicatorTabInfo.setVisibility(View.GONE);
            indicatorMyPartner.setVisibility(View.VISIBLE);
            tvMyPartner.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
            tvTabInfo.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));

            showFragment(myPartnerFragment);
        } else if (id == R.id.lnlTabMyInfo) {
            indicatorTabInfo.setVisibility(View.VISIBLE);
            indicatorMyPartner.setVisibility(View.GONE);
            tvMyPartner.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            tvTabInfo.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));

            showFragment(myInfoFragment);
        } else if (id == R.id.ivSetting) {
            // Settings and photo editing need the loaded profile; clicks before the profile
            // arrives are ignored.
            if (detailBean != null) {
                Intent intent = new Intent(mActivity, SettingActivity.class);
                intent.putExtra("DetailProfileBean", detailBean);
                startActivity(intent);
            }
        } else if (id == R.id.tvAdd) {
            if (detailBean != null) {
                Intent intent = new Intent(mActivity, EditPhotoActivity.class);
                intent.putExtra("DetailProfileBean", detailBean);
                startActivity(intent);
            }
        } else if (id == R.id.ivEditUsername
                || id == R.id.tvName) {
            // The dialog reports the entered name through the listener, and modifyUsername sends
            // it to the server.
            ChangeUsernameDialog dialog = new ChangeUsernameDialog(mActivity);
            dialog.setChangeUsernameClickListener(new ChangeUsernameDialog.ChangeUsernameClickListener() {
                @Override
                public void changeUsername(String username) {
                    modifyUsername(username);
                }
            });
            dialog.show();
        }
    }

    private void modifyUsername(String username) {
        // The loading dialog opened here is closed in the onFinish override below.
        openLoadingDialog();

        changeUsernameCall = RestClient.changeUsername(username);
        changeUsernameCall.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean data) {
                // Only the label is updated on success; detailBean and the cached user keep the
                // old username.
                tvName.setText(username);
            }

            @Override
            public void onError(BaseBean bean) {
                // Errors that carry no message are not shown to the user.
                if (!TextUtils.isEmpty(bean.getMessage())) {
                    ToastUtils.textToast(bean.getMessage());
                }
            }

            @Override
            public void onFinish(Call call) {
                super.onFinish(call);

                closeLoadingDialog();
            }
        });
    }

    private void showFragment(BaseFragment fragment) {
        // Asking for the tab that is already current does nothing, so repeated taps do not stack
        // transactions.
        if (mCurrentFragment != fragment) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            if (mCurrentFragment != null) ft.hide(mCurrentFragment);
            mCurrentFragment = fragment;
            // A tab is added to the container the first time it is shown and only shown after
            // that, so each child fragment is added once and kept in memory while hidden.
            if (!fragment.isAdded()) {
                // commitAllowingStateLoss lets the switch go through even after the host state is
                // saved, at the cost of the change possibly not surviving a restore.
                ft.add(R.id.fl_content, fragment).show(fragment).commitAllowingStateLoss();
            } else {
                ft.show(fragment).commitAllowingStateLoss();
            }
        }
    }

    @Subscribe
    public void updateProfileEvent(UpdateProfileEvent event) {
        if (event == null || event.detailBean == null) return;

        // Updates whose from value is 1 are ignored; the inline comment marks them as photo
        // updates.
        if (event.from == 1) {//1 photo 不处理
            return;
        }
        this.detailBean = event.detailBean;


        // Same avatar-first ordering as initView, so the pager always opens on the avatar.
        for (int i = 0; i < detailBean.getPhotos().size(); i++) {
            if (detailBean.getPhotos().get(i).isAvatar()) {
                Collections.swap(detailBean.getPhotos(), 0, i);
            }
        }
        photoList.clear();
        photoList.addAll(detailBean.getPhotos());

        // The pager is made visible when photos exist; an empty list does not switch back to the
        // placeholder here.
        if (detailBean.getPhotos().size() > 0) {
            flNoPhoto.setVisibility(View.GONE);
            vpPhoto.setVisibility(View.VISIBLE);
        }
        // A new adapter is built rather than notifying the old one, so the pager is rebuilt from
        // the refilled list.
        mPhotoAdapter = new ProfileDetailPhotoAdapter(mActivity, photoList);
        vpPhoto.setAdapter(mPhotoAdapter);


        // The updated bean is saved to the cached user so other screens read the new profile.
        TgerApp.getCurrentUser().setDetailBean(detailBean);
        TgerApp.saveUser();
    }

    @Subscribe
    public void deletePhotoEvent(DeletePhotoEvent event) {
        if (event == null) return;

        // The event's list becomes the new photo set, and the bean is pointed at the same list the
        // pager shows.
        photoList.clear();
        photoList.addAll(event.photoList);
        mPhotoAdapter = new ProfileDetailPhotoAdapter(mActivity, photoList);
        vpPhoto.setAdapter(mPhotoAdapter);
        detailBean.setPhotos(photoList);

        // When the last photo is deleted, the placeholder replaces the pager.
        if (detailBean.getPhotos().size() == 0) {
            flNoPhoto.setVisibility(View.VISIBLE);
            vpPhoto.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void setAvatarEvent(SetAvatarEvent event) {
        if (event == null) return;

        photoList.clear();
        photoList.addAll(event.photoList);
        // The new avatar is moved to the front before the bean and the pager receive the list,
        // e.g. [A, B] with B as avatar becomes [B, A].
        for (int position = 0; position < photoList.size(); position++) {
            if (photoList.get(position).isAvatar()) {
                Collections.swap(photoList, 0, position);
            }
        }

        detailBean.setPhotos(photoList);
        mPhotoAdapter = new ProfileDetailPhotoAdapter(mActivity, photoList);
        vpPhoto.setAdapter(mPhotoAdapter);
    }

    @Subscribe
    public void publishMomentEvent(PublishMomentEvent event) {
        if (event == null) return;

        // Publishing, editing or deleting a moment all refresh the moment list the same way,
        // through the refresh path of getMomentList.
        getMomentList(true);
    }

    @Subscribe
    public void editAdSuccessEvent(EditAdSuccessEvent event) {
        if (event == null) return;

        getMomentList(true);
    }

    @Subscribe
    public void deleteMomentEvent(DeleteMomentEvent event) {
        if (event == null) return;

        getMomentList(true);
    }

    @Subscribe
    public void upgradeSuccessEvent(UpgradeSuccessEvent event) {
        if (event == null) return;

        // The banner is hidden directly on upgrade; membership is not re-read from the server
        // here.
        banner.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling pending calls keeps their callbacks from touching views after the fragment is
        // destroyed.
        if (requestCall != null) {
            requestCall.cancel();
        }
        if (changeUsernameCall != null) {
            changeUsernameCall.cancel();
        }
        if (getMomentListCall != null) {
            getMomentListCall.cancel();
        }
        EventUtils.unregisterEventBus(this);
    }
}
