/*
 * Shows a stack of profile cards that the user swipes right to like or left to pass, and fetches
 * them from the server one page at a time. viewCreated builds the card layout manager and adapter
 * and resets the paging cursor. getMinglesList then loads the user's own profile, and getDataList
 * fetches a page that paginate appends to the adapter. Every swipe or button press passes through
 * isCanSwipe, which refuses with a dialog when the own profile is hidden or has no photos, and
 * refused hand swipes are rewound. EventBus events reset the list, update the likes badge, like or
 * pass the top card, or replace the stored profile.
 */
package com.norvevio.blackdating.mingles.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.app.TgerApp;
import com.norvevio.blackdating.bean.MingleListBean;
import com.norvevio.blackdating.bean.MingleListDataBean;
import com.norvevio.blackdating.bean.UserInfoBean;
import com.norvevio.blackdating.bean.UserProfileBean;
import com.norvevio.blackdating.bean.UserProfileDetailBean;
import com.norvevio.blackdating.cache.LikeUserCountRateStore;
import com.norvevio.blackdating.cache.RateUsStatusStore;
import com.norvevio.blackdating.cache.RateUsTimeStore;
import com.norvevio.blackdating.conversation.activity.ConversationActivity;
import com.norvevio.blackdating.dialog.AlterDialog;
import com.norvevio.blackdating.dialog.MatchDialog;
import com.norvevio.blackdating.dialog.RateUsDialog;
import com.norvevio.blackdating.event.BlockUserEvent;
import com.norvevio.blackdating.event.LikeUserEvent;
import com.norvevio.blackdating.event.RefreshMingleEvent;
import com.norvevio.blackdating.event.RefreshRedPointEvent;
import com.norvevio.blackdating.event.UpdateProfileEvent;
import com.norvevio.blackdating.http.CustomCallBack;
import com.norvevio.blackdating.http.RestClient;
import com.norvevio.blackdating.interactions.activity.LikeMeActivity;
import com.norvevio.blackdating.mingles.FilterActivity;
import com.norvevio.blackdating.mingles.adapter.CardViewAdapter;
import com.norvevio.blackdating.userinfo.activity.UserProfileActivity;
import com.norvevio.blackdating.utils.FilterUtils;
import com.norvevio.blackdating.utils.GlideEngine;
import com.norvevio.blackdating.utils.ImageFileCompressEngine;
import com.norvevio.blackdating.view.cardstackview.CardStackLayoutManager;
import com.norvevio.blackdating.view.cardstackview.CardStackListener;
import com.norvevio.blackdating.view.cardstackview.CardStackView;
import com.norvevio.blackdating.view.cardstackview.Direction;
import com.norvevio.blackdating.view.cardstackview.RewindAnimationSetting;
import com.norvevio.blackdating.view.cardstackview.StackFrom;
import com.norvevio.blackdating.view.cardstackview.SwipeAnimationSetting;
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
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import retrofit2.Call;

public class MinglesFragment extends BaseFragment implements CardStackListener, CardViewAdapter.onItemClickListener {

    @BindViewById
    private CardStackView cardView;
    @BindViewById
    private LinearLayout lnlEmpty;
    @BindViewById
    private TextView tvEmptyTip;
    @BindViewById
    private TextView tvLike;
    @BindViewById
    private ProgressCombineView mProgressCombine;
    /**
     * Its top position is the index of the card on top; after a swipe it already points one past
     * the swiped card.
     */
    private CardStackLayoutManager manager;
    private CardViewAdapter adapter;
    /**
     * The list first handed to the adapter; refreshMingleList replaces it, and paging works on the
     * adapter's own list rather than this field.
     */
    private List<MingleListBean> dataList = new ArrayList<>();
    /**
     * The four stored calls below are kept only so onDestroy can cancel them if they are still
     * pending.
     */
    private Call getMinglesListCall;
    private Call requestProfileCall;
    private Call uploadPhotoCall;
    private Call changeProfileCall;
    /**
     * Set by the gallery callback and read by uploadPhoto once the handler message arrives.
     */
    private LocalMedia image;
    /**
     * Paging cursor sent with each list request: "0" asks for the first page, and later it holds
     * the result id of the last card received.
     */
    private String lastId;
    /**
     * The user's own profile; while it is null, isCanSwipe refuses every swipe without showing any
     * dialog.
     */
    private UserProfileDetailBean detailBean;
    /**
     * True only until the first list response arrives; it selects which empty-list text is shown.
     */
    private boolean isFirstLoad = true;
    /**
     * Created on the first CONNECTION red-point event and only updated after that.
     */
    private Badge likeBadge;
    /**
     * Records whether the previous list response was empty.
     */
    private boolean isAlreadyEmpty;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_mingles, container, false);
    }

    /**
     * initCardView must run before the first request, because paginate reads the adapter it
     * creates.
     */
    @Override
    protected void viewCreated(View view, Bundle bundle) {
        initCardView();
        lastId = "0";
        getMinglesList();
        EventUtils.registerEventBus(this);
    }

    /**
     * Shows the loading state, then loads the own profile before any cards, so isCanSwipe judges
     * swipes against fresh hidden and photo flags. When there is no stored user id, it takes the
     * cached profile and goes straight to the card list. Both error paths show a retry view that
     * restarts the whole chain.
     */
    private void getMinglesList() {
        mProgressCombine.showLoading();
        if (TgerApp.getCurrentUser() == null || TgerApp.getCurrentUser().getData() == null || TextUtils.isEmpty(TgerApp.getCurrentUser().getData().getUserId())) {
            detailBean=TgerApp.getCurrentUser().getDetailBean();
            getDataList();
            return;
        }
        requestProfileCall = RestClient.getProfileInfo(TgerApp.getCurrentUser().getData().getUserId());
        requestProfileCall.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call call, UserProfileBean bean) {
                // The fetched profile replaces the cached one and is saved before the cards are
                // requested.
                detailBean = bean.getData();
                TgerApp.getCurrentUser().setDetailBean(detailBean);
                TgerApp.saveUser();
                getDataList();
            }

            @Override
            public void onError(BaseBean bean) {
                mProgressCombine.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getMinglesList();
                    }
                });
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable e) {
                super.onFailure(call, e);
                mProgressCombine.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getMinglesList();
                    }
                });
            }
        });
    }

    /**
     * Requests one page using the current filter and the lastId cursor. An empty answer hides the
     * stack and shows the empty panel, and a non-empty one advances the cursor and appends the
     * cards.
     */
    private void getDataList() {
        getMinglesListCall = RestClient.getMinglesList(FilterUtils.getInstance().getFilterBean(), lastId);
        getMinglesListCall.enqueue(new CustomCallBack<MingleListDataBean>() {
            @Override
            public void onSuccess(Call call, MingleListDataBean bean) {
                mProgressCombine.showContent();
                if (bean == null || bean.getData() == null || bean.getData().size() <= 0) {
                    lnlEmpty.setVisibility(View.VISIBLE);
                    cardView.setVisibility(View.GONE);
                    // The run-out text shows on an empty first load or when the previous answer
                    // was also empty; an empty answer right after a full page shows the list-empty
                    // text instead.
                    if (isAlreadyEmpty || isFirstLoad) {
                        tvEmptyTip.setText(ViewUtils.getString(R.string.have_run_out));
                    } else {
                        tvEmptyTip.setText(ViewUtils.getString(R.string.label_mingle_list_empty));
                    }
                    isAlreadyEmpty = true;
                } else {
                    List<MingleListBean> dataList = bean.getData();
                    // If a page ends with a card whose result id is "k", the next request sends
                    // "k" as the cursor.
                    lastId = dataList.get(dataList.size() - 1).getResultId();
                    paginate(dataList);
                    lnlEmpty.setVisibility(View.GONE);
                    cardView.setVisibility(View.VISIBLE);
                    isAlreadyEmpty = false;
                }
                isFirstLoad = false;
            }

            // Retry here repeats only the list request; the profile already loaded is kept.
            @Override
            public void onError(BaseBean bean) {
                mProgressCombine.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getDataList();
                    }
                });
            }

            @Override
            public void onFailure(Call<MingleListDataBean> call, Throwable e) {
                super.onFailure(call, e);
                mProgressCombine.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getDataList();
                    }
                });
            }
        });
    }

    /**
     * The upload starts from a message rather than straight from the picker callback, so it runs
     * on this handler's looper thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            uploadPhoto();
            return false;
        }
    });

    /**
     * Only the positive option does anything: it opens the gallery for one image, returns as soon
     * as one is picked, and compresses it. The result goes to onResultCallbackListener, and any
     * exception from the picker is just printed.
     */
    private void showUploadDialog() {
        AlterDialog dialog = new AlterDialog(mActivity);
        dialog.setContent(ViewUtils.getString(R.string.label_swipe_upload_tip));
        dialog.setPositiveOptionText(ViewUtils.getString(R.string.label_upload_now));
        dialog.setOnOptionClickListener(new AlterDialog.OnOptionClickListener() {
            @Override
            public void optionPositiveOnclick() {
                try {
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

    /**
     * Only the first picked item is used; a null or empty result or a cancel leaves image
     * unchanged.
     */
    private OnResultCallbackListener onResultCallbackListener = new OnResultCallbackListener<LocalMedia>() {
        @Override
        public void onResult(ArrayList<LocalMedia> result) {
            if (result != null && result.size() > 0) {
                image = result.get(0);
                handler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Builds a new list holding the old cards followed by the new page, diffs it against the old
     * list, then installs it on the adapter. With 10 old cards and 10 new ones, the adapter holds
     * 20 and entries 10 to 19 arrive as inserts. Swiped cards stay in the list, so the manager's
     * top position keeps indexing the same entries.
     */
    private void paginate(List<MingleListBean> items) {
        List<MingleListBean> oldList = adapter.getDataList();
        List<MingleListBean> newList = new ArrayList<>();
        newList.addAll(oldList);
        newList.addAll(items);
        MingleListDiffCallBack callback = new MingleListDiffCallBack(oldList, newList);
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(callback);
        adapter.setDataList(newList);
        result.dispatchUpdatesTo(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Configures one visible card, swipes to left or right only, a 0.25 swipe threshold and a 30
     * degree maximum tilt.
     */
    private void initCardView() {
        manager = new CardStackLayoutManager(mActivity, this);
        manager.setStackFrom(StackFrom.None);
        manager.setVisibleCount(1);
        manager.setTranslationInterval(8.0f);
        manager.setScaleInterval(0.95f);
        manager.setSwipeThreshold(0.25f);
        manager.setMaxDegree(30.0f);
        manager.setDirections(Direction.HORIZONTAL);
        manager.setCanScrollHorizontal(true);
        manager.setCanScrollVertical(true);
        adapter = new CardViewAdapter(mActivity, dataList);
        adapter.setOnItemClickListener(this);
        cardView.setLayoutManager(manager);
        cardView.setAdapter(adapter);
    }

    /**
     * The like is sent for the top card before the card moves. The card then swipes right
     * automatically after 200 ms. The setting is marked auto, and onCardSwiped sends a like or
     * pass only when isAuto is false.
     */
    private void likeClick() {
        if (!isCanSwipe()) return;
        int currentPosition = manager.getTopPosition();
        likeUser(currentPosition);
        SwipeAnimationSetting setting = new SwipeAnimationSetting.Builder()
                .setDirection(Direction.Right)
                .setDuration(300)
                .setInterpolator(new AccelerateInterpolator())
                .setIsAuto(true)
                .build();
        manager.setSwipeAnimationSetting(setting);
        Handler handler = new Handler();
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                cardView.swipe();
            }
        };
        handler.postDelayed(myRunnable, 200);
    }

    /**
     * Same order as likeClick: the pass is sent first, then the card swipes left automatically
     * over 400 ms after a 200 ms delay.
     */
    private void unlikeClick() {
        if (!isCanSwipe()) return;
        int currentPosition = manager.getTopPosition();
        unLikeUser(currentPosition);
        SwipeAnimationSetting setting = new SwipeAnimationSetting.Builder()
                .setDirection(Direction.Left)
                .setDuration(400)
                .setInterpolator(new AccelerateInterpolator())
                .setIsAuto(true)
                .build();
        manager.setSwipeAnimationSetting(setting);
        Handler handler = new Handler();
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                cardView.swipe();
            }
        };
        handler.postDelayed(myRunnable, 200);
    }

    @Override
    public void onCardDragging(Direction direction, float ratio) {

    }

    /**
     * When this runs, the top position has already advanced. A hand swipe of card 0 therefore
     * finds position 1 and sends the like or pass for index 0. When the swipe is refused, the card
     * is rewound from the same side after 200 ms and nothing is sent.
     */
    @Override
    public void onCardSwiped(Direction direction, boolean isAuto) {
        int position = manager.getTopPosition();
        if (!isAuto && direction.equals(Direction.Right)) {
            if (!isCanSwipe()) {
                Handler handler = new Handler();
                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        reWind(Direction.Right);
                    }
                };
                handler.postDelayed(myRunnable, 200);
                return;
            }
            likeUser(position - 1);
        } else if (!isAuto && direction.equals(Direction.Left)) {
            if (!isCanSwipe()) {
                Handler handler = new Handler();
                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        reWind(Direction.Left);
                    }
                };
                handler.postDelayed(myRunnable, 200);
                return;
            }
            unLikeUser(position - 1);
        }
        // Checked after the refusals above, so a refused swipe of the last card shows its dialog
        // once.
        if (position == adapter.getItemCount() && isCanSwipe()) {
            getMinglesList();
        }
        // Clears the auto flag that likeClick or unlikeClick set, so the next hand drag counts as
        // manual.
        manager.getSetting().getSwipeAnimationSetting().setAuto(false);
    }

    /**
     * Each refusal with a loaded profile opens a dialog, so every call can show one. A null photo
     * list passes; only an empty list asks for an upload.
     */
    private boolean isCanSwipe() {
        if(detailBean==null)return false;
        if (detailBean.getHidden() == 1) {
            showUnHiddenDialog();
            return false;
        } else if (detailBean.getPhotos() != null && detailBean.getPhotos().size() == 0) {
            showUploadDialog();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onCardRewound() {

    }

    /**
     * Brings the last swiped card back from the given side over 200 ms.
     */
    private void reWind(Direction direction) {
        RewindAnimationSetting setting = new RewindAnimationSetting.Builder()
                .setDirection(direction)
                .setDuration(200)
                .setInterpolator(new DecelerateInterpolator())
                .build();
        manager.setRewindAnimationSetting(setting);
        cardView.rewind();
    }

    /**
     * The annotation binds this handler to the filter icon and the likes label, which open the
     * filter screen and the liked-me screen.
     */
    @Override
    @OnClickEvent(ids = {"ivFilter", "tvLike"})
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.ivFilter) {
            Intent intent = new Intent(mActivity, FilterActivity.class);
            startActivity(intent);
        } else if (vId == R.id.tvLike) {
            Intent intent = new Intent(mActivity, LikeMeActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onCardCanceled() {

    }

    @Override
    public void onCardAppeared(View view, int position) {

    }

    @Override
    public void onCardDisappeared(View view, int position) {

    }

    /**
     * Returns without a request when the list is empty or the position is past its end, such as
     * the position equal to the size. Request errors are ignored.
     */
    private void likeUser(int position) {
        final List<MingleListBean> dataList = adapter.getDataList();
        if (dataList.size() <= 0 || position >= dataList.size()) {
            return;
        }
        MingleListBean itemBean = dataList.get(position);
        RestClient.likeUser(itemBean.getUserId()).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                // The other user had already liked this one, so this like is a match: the
                // mutual-like counter goes up, and the red-point total posted is new mutual likes
                // plus new liked-me.
                if (itemBean.getLikedMe() == 1) {
                    int mutualLike = TgerApp.getNumberPointBean().getNewMutualLiked();
                    TgerApp.getNumberPointBean().setNewMutualLiked(++mutualLike);
                    int npCount = TgerApp.getNumberPointBean().getNewMutualLiked() + TgerApp.getNumberPointBean().getNewLikedme();
                    EventUtils.post(new RefreshRedPointEvent(npCount, MenuItemEnum.CONNECTION));
                    showMatchDialog(itemBean);
                } else {
                    // When a rating may be asked, likes are counted in the store. A stored 0 or 1
                    // is raised to 1 or 2; at 2 the store is cleared and the dialog shown, so
                    // starting from zero it appears on the third such like.
                    if (isCanRate()) {
                        int count = LikeUserCountRateStore.fetch(mActivity);
                        int tempCount = LikeUserCountRateStore.fetch(mActivity);
                        if (tempCount < 2) {
                            LikeUserCountRateStore.store(mActivity, ++count);
                        } else {
                            LikeUserCountRateStore.clear(mActivity);
                            createRateDialog();
                        }
                    }
                }
            }

            @Override
            public void onError(BaseBean bean) {

            }
        });
    }

    private void createRateDialog() {
        RateUsDialog dialog = new RateUsDialog(mActivity);
        dialog.setTitle(ViewUtils.getString(R.string.rate_like_user_title));
        dialog.show();
    }

    /**
     * Chat opens the conversation. Dismissing offers the rating dialog only if rating is allowed
     * and the user did not go to chat.
     */
    private void showMatchDialog(MingleListBean itemBean) {
        MatchDialog dialog = new MatchDialog(mActivity, itemBean.getUsername(), itemBean.getAvatar());
        dialog.setOnChatClickListener(new MatchDialog.OnChatClickListener() {
            @Override
            public void chatClick() {
                goToChatPage(itemBean);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (isCanRate() && !dialog.isGoToChat()) {
                    createMatchRateDialog();
                }
            }
        });
        dialog.show();
    }

    /**
     * The positive option starts the unhide request; cancel only closes the dialog.
     */
    private void showUnHiddenDialog() {
        AlterDialog dialog = new AlterDialog(mActivity);
        dialog.setContent(ViewUtils.getString(R.string.hide_profile_dialog_message));
        dialog.setNavigationOptionText(ViewUtils.getString(R.string.label_cancel));
        dialog.setPositiveOptionText(ViewUtils.getString(R.string.unhide_now));
        dialog.setOnOptionClickListener(new AlterDialog.OnOptionClickListener() {
            @Override
            public void optionPositiveOnclick() {
                updateProfileHidden();
            }

            @Override
            public void optionNavigationOnclick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void updateProfileHidden() {
        // The local profile is marked visible and saved before the server answers. A server error
        // or a failed request marks it hidden again, and a server error is shown to the user.
        detailBean.setHidden(0);
        UserInfoBean bean = TgerApp.getCurrentUser();
        bean.setDetailBean(detailBean);
        TgerApp.saveUser(bean);
        changeProfileCall = RestClient.updateProfileHidden("0");
        changeProfileCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                // Broadcasts the updated profile so other screens see it is visible again.
                EventUtils.post(new UpdateProfileEvent(detailBean));
            }

            @Override
            public void onError(BaseBean bean) {
                Log.d("error", bean.getMessage());
                detailBean.setHidden(1);
                TgerApp.saveUser();
                ToastUtils.textToast(bean.getMessage());
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable e) {
                super.onFailure(call, e);
                detailBean.setHidden(1);
                TgerApp.saveUser();
            }
        });
    }

    /**
     * No stored status allows rating. "STATUS_LATER" allows it unless it was shown today, and
     * "STATUS_NO" allows it unless RateUsTimeStore.hasShowTwoWeek reports true. Any other status
     * refuses.
     */
    private boolean isCanRate() {
        boolean result = false;
        String rateUsStatus = RateUsStatusStore.fetch(mActivity);
        if (TextUtils.isEmpty(rateUsStatus)) {
            result = true;
        } else {
            if (rateUsStatus.equals("STATUS_LATER")) {
                result = RateUsTimeStore.hasShowToday(mActivity) ? false : true;
            } else if (rateUsStatus.equals("STATUS_NO")) {
                result = RateUsTimeStore.hasShowTwoWeek(mActivity) ? false : true;
            }
        }
        return result;
    }

    private void createMatchRateDialog() {
        RateUsDialog dialog = new RateUsDialog(mActivity);
        dialog.setTitle(ViewUtils.getString(R.string.rate_match_title));
        dialog.setContent(ViewUtils.getString(R.string.label_rate_content));
        dialog.show();
    }

    /**
     * Passes the matched user's avatar, id, room id, name and both like flags to the conversation
     * screen.
     */
    private void goToChatPage(MingleListBean bean) {
        Intent intent = new Intent(mActivity, ConversationActivity.class);
        intent.putExtra("INTENT_CHAT_CHAT_AVATAR_URL", bean.getAvatar());
        intent.putExtra("INTENT_CHAT_USER_ID", bean.getUserId());
        intent.putExtra("INTENT_CHAT_ROOM_ID", bean.getRoomId());
        intent.putExtra("INTENT_CHAT_CHAT_USER_NAME", bean.getUsername());
        intent.putExtra("INTENT_CHAT_CHAT_I_LIKE", bean.getLiked());
        intent.putExtra("INTENT_CHAT_CHAT_LIkE_ME", bean.getLikedMe());
        startActivity(intent);
    }

    /**
     * Uses the same bounds guard as likeUser; the outcome of the request is ignored.
     */
    private void unLikeUser(int position) {
        final List<MingleListBean> dataList = adapter.getDataList();
        if (dataList.size() <= 0 || position >= dataList.size()) {
            return;
        }
        MingleListBean bean = dataList.get(position);
        String userId = bean.getUserId();
        RestClient.unlikeUser(userId).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean result) {

            }

            @Override
            public void onError(BaseBean result) {

            }
        });
    }

    /**
     * Swaps in a new empty list and a new adapter so old cards are dropped and the top position
     * starts again at 0. The cursor is reset, then profile and list are reloaded. isFirstLoad and
     * isAlreadyEmpty keep their values, so an empty reload shows the run-out text only if the
     * previous answer was empty too.
     */
    @Subscribe
    public void refreshMingleList(RefreshMingleEvent event) {
        if (event == null) return;
        dataList = new ArrayList<>();
        lastId = "0";
        adapter = new CardViewAdapter(mActivity, dataList);
        adapter.setOnItemClickListener(this);
        cardView.setAdapter(adapter);
        getMinglesList();
    }

    /**
     * The badge shows only the new liked-me count, not the total carried by the event. It sits at
     * the top end of the likes label with a vertical offset of 5% of 50 dp.
     */
    @Subscribe
    public void refreshNoticePoint(RefreshRedPointEvent event) {
        if (event == null) return;
        if (event.menuType == MenuItemEnum.CONNECTION) {
            float size = ScreenUtils.dip2px(50f);
            int count = TgerApp.getNumberPointBean().getNewLikedme();
            if (likeBadge == null) {
                likeBadge = new QBadgeView(mActivity).bindTarget(tvLike)
                        .setBadgeGravity(Gravity.END | Gravity.TOP)
                        .setGravityOffset(0, (int) (size * 0.05), false)
                        .setBadgeNumber(count);
            } else {
                likeBadge.setBadgeNumber(count);
            }
        }
    }

    /**
     * Passes on the top card when it is the blocked user; unlikeClick still goes through
     * isCanSwipe.
     */
    @Subscribe
    public void blockUserEvent(BlockUserEvent event) {
        if (event == null) return;
        List<MingleListBean> dataList = adapter.getDataList();
        int currentPosition = manager.getTopPosition();
        if (dataList.size() <= 0 || currentPosition >= dataList.size()) {
            return;
        }
        MingleListBean bean = dataList.get(currentPosition);
        if (bean.getUserId().equals(event.userId)) {
            unlikeClick();
        }
    }

    /**
     * Likes the top card when the event names its user, as if the like button were pressed.
     */
    @Subscribe
    public void likeUserEvent(LikeUserEvent event) {
        if (event == null) return;
        List<MingleListBean> dataList = adapter.getDataList();
        int currentPosition = manager.getTopPosition();
        if (dataList.size() <= 0 || currentPosition >= dataList.size()) {
            return;
        }
        MingleListBean bean = dataList.get(currentPosition);
        if (bean.getUserId().equals(event.userId)) {
            likeClick();
        }
    }

    @Subscribe
    public void updateProfileEvent(UpdateProfileEvent event) {
        if (event == null || event.detailBean == null) {
            return;
        }
        // Events marked 2 come from uploadPhoto in this fragment, which has already updated
        // detailBean.
        if (event.from == 2) {
            return;
        }
        detailBean = event.detailBean;
    }

    /**
     * Only the four stored calls can be cancelled; like and pass requests are not kept.
     */
    @Override
    public void onDestroy() {
        if (getMinglesListCall != null) {
            getMinglesListCall.cancel();
        }
        if (requestProfileCall != null) {
            requestProfileCall.cancel();
        }
        if (uploadPhotoCall != null) {
            uploadPhotoCall.cancel();
        }
        if (changeProfileCall != null) {
            changeProfileCall.cancel();
        }
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    /**
     * Opens the full profile of the tapped card's user.
     */
    @Override
    public void onDetailClick(MingleListBean bean) {
        Intent intent = new Intent(mActivity, UserProfileActivity.class);
        intent.putExtra("INTENT_USER_PROFILE_USER_ID", bean.getUserId());
        startActivity(intent);
    }

    @Override
    public void likeBtnClick() {
        likeClick();
    }

    /**
     * Sends the compressed file when there is one, else the original path. On success the
     * profile's photo list is replaced by one item holding the local path and, when the server
     * returns them, its ids and URL marked as avatar. That non-empty list lets isCanSwipe pass. An
     * error closes the loading dialog, and a failed request also shows a toast.
     */
    private void uploadPhoto() {
        openLoadingDialog();
        String path = "";
        if (!TextUtils.isEmpty(image.getCompressPath())) {
            path = image.getCompressPath();
        } else {
            path = image.getRealPath();
        }
        String finalPath = path;
        uploadPhotoCall = RestClient.uploadPhoto(path);
        uploadPhotoCall.enqueue(new CustomCallBack<UploadPhotoDataBean>() {
            @Override
            public void onSuccess(Call call, UploadPhotoDataBean bean) {
                closeLoadingDialog();
                PhotoItemBean itemBean = new PhotoItemBean();
                itemBean.setLocal(true);
                itemBean.setLocalUrl(finalPath);
                if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
                    UploadPhotoBean uploadPhotoBean = bean.getData().get(0);
                    itemBean.setAttachId(uploadPhotoBean.getAttachId());
                    itemBean.setPhotoId(uploadPhotoBean.getPhotoId());
                    itemBean.setUrl(uploadPhotoBean.getUrl());
                    itemBean.setAvatar(true);
                }
                ArrayList<PhotoItemBean> photoList = new ArrayList<>();
                photoList.add(itemBean);
                detailBean.setPhotos(photoList);
                // Marked 2 so this fragment's own updateProfileEvent ignores the event.
                EventUtils.post(new UpdateProfileEvent(detailBean, 2));
            }

            @Override
            public void onError(BaseBean bean) {
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Throwable e) {
                super.onFailure(call, e);
                closeLoadingDialog();
                ToastUtils.textToast(ViewUtils.getString(R.string.label_upload_photo_failed_tip));
            }
        });
    }
}
