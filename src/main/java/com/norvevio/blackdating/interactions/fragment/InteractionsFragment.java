package com.norvevio.blackdating.interactions.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.app.TgerApp;
import com.norvevio.blackdating.bean.ConnectionBean;
import com.norvevio.blackdating.bean.ConnectionDataBean;
import com.norvevio.blackdating.bean.NewPointDataBean;
import com.norvevio.blackdating.conversation.activity.ConversationActivity;
import com.norvevio.blackdating.event.BlockUserEvent;
import com.norvevio.blackdating.event.DeleteRedPointEvent;
import com.norvevio.blackdating.event.LikeUserEvent;
import com.norvevio.blackdating.event.RefreshMingleEvent;
import com.norvevio.blackdating.event.RefreshRedPointEvent;
import com.norvevio.blackdating.event.RevertUserEvent;
import com.norvevio.blackdating.event.UnlikeUserEvent;
import com.norvevio.blackdating.event.UpgradeSuccessEvent;
import com.norvevio.blackdating.http.CustomCallBack;
import com.norvevio.blackdating.http.RestClient;
import com.norvevio.blackdating.interactions.activity.ILikeActivity;
import com.norvevio.blackdating.interactions.activity.LikeMeActivity;
import com.norvevio.blackdating.interactions.activity.MatchActivity;
import com.norvevio.blackdating.interactions.activity.PassedActivity;
import com.norvevio.blackdating.interactions.adapter.InteractionsAdapter;
import com.norvevio.blackdating.payment.activity.PaymentActivity;
import com.norvevio.blackdating.userinfo.activity.UserProfileActivity;
import com.norvevio.blackdating.view.RecyclerViewNoBugLinearLayoutManager;
import com.galbeto.datinglibrary.app.BaseFragment;
import com.galbeto.datinglibrary.bean.BaseBean;
import com.galbeto.datinglibrary.menu.MenuItemEnum;
import com.galbeto.datinglibrary.utils.EventUtils;
import com.galbeto.datinglibrary.view.ProgressCombineView;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * 互动页面的首页
 */
public class InteractionsFragment extends BaseFragment {

    /**
     * Each of the four rows keeps a backing list of at least four entries. Slots without a server
     * result hold an empty ConnectionBean so the horizontal row always shows four cells.
     */
    @BindViewById
    private RecyclerView rvILikeList;

    @BindViewById
    private RecyclerView rvLikeMeList;

    @BindViewById
    private RecyclerView rvMatchList;

    @BindViewById
    private RecyclerView rvPassList;

    @BindViewById
    private ProgressCombineView mProgressCombine;
    /**
     * Shared with passedAdapter. It is cleared and refilled in place, never replaced, so the
     * adapter keeps seeing the same instance.
     */
    private List<ConnectionBean> passedDataList;
    private InteractionsAdapter passedAdapter;
    /**
     * Each Call field holds only the most recent request of its kind, and it is what onDestroy
     * cancels.
     */
    private Call iLikeCall;
    private List<ConnectionBean> iLikeDataList;
    private InteractionsAdapter iLikeAdapter;
    private Call likeMeCall;
    private List<ConnectionBean> likeMeDataList;
    private InteractionsAdapter likeMeAdapter;
    private Call matchCall;
    private List<ConnectionBean> matchDataList;
    private InteractionsAdapter matchAdapter;
    private Call passedCall;
    private Call deletePassCall;
    private Call getNewPointCall;
    private Call deleteNewPointCall;

    @BindViewById
    private TextView tvMatchEmpty;

    @BindViewById
    private TextView tvILikeEmpty;

    @BindViewById
    private TextView tvLikeMeEmpty;

    @BindViewById
    private TextView tvPassEmpty;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_interactions, parent, false);
    }

    @Override
    protected void viewCreated(View contentView, Bundle savedInstanceState) {
        // The lists and adapters must exist before any fetch starts, because every success
        // callback writes into them.
        initLikeList();
        initLikeMeList();
        initMatchList();
        initPassedList();
        getILikeList();
        getLikeMeList();
        getMatchList();
        getPassedList();
        requestRedPoint();
        // The event bus is registered after the requests are queued. Events only refetch or edit
        // lists that already exist at this point.
        EventUtils.registerEventBus(this);
    }

    /**
     * Fetches the unread counts, stores them in TgerApp and posts their sum as the CONNECTION menu
     * badge.
     */
    private void requestRedPoint() {
        getNewPointCall = RestClient.getRedPoint();
        getNewPointCall.enqueue(new CustomCallBack<NewPointDataBean>() {
            @Override
            public void onSuccess(Call<NewPointDataBean> call, NewPointDataBean data) {
                // A missing body or payload leaves the badge and the stored counts unchanged.
                if (data == null || data.getData() == null)
                    return;
                int redPoint = 0;
                // The badge is new mutual likes plus new likes of me. For example, 3 and 2 give 5.
                redPoint = data.getData().getNewMutualLiked() + data.getData().getNewLikedme();
                RefreshRedPointEvent event = new RefreshRedPointEvent(redPoint, MenuItemEnum.CONNECTION);
                // The counts are stored before the event is posted. The click handlers later
                // decrement these stored values instead of refetching.
                TgerApp.setNumberDataBean(data.getData());
                EventUtils.post(event);
            }

            @Override
            public void onError(BaseBean data) {

            }
        });
    }

    /**
     * 获取已经pass的人
     *
     */
    private void getPassedList() {
        passedCall = RestClient.getPassedList("0", 20);
        passedCall.enqueue(new CustomCallBack<ConnectionDataBean>() {
            @Override
            public void onSuccess(Call<ConnectionDataBean> call, ConnectionDataBean data) {

                // A null or empty result hides the row and shows the empty text, but the old
                // entries stay in the list. The same pattern is used for the other three rows.
                if (data.getData() != null && data.getData().size() > 0) {
                    passedDataList.clear();
                    passedDataList.addAll(data.getData());
                    // Pads the list to four entries, e.g. 1 result plus 3 placeholders. Four or
                    // more results are kept as they are.
                    if (passedDataList.size() < 4) {
                        int size = passedDataList.size();
                        for (int i = 0; i < 4 - size; i++) {
                            passedDataList.add(new ConnectionBean());
                        }
                    }
                    passedAdapter.notifyDataSetChanged();
                    rvPassList.setVisibility(View.VISIBLE);
                    tvPassEmpty.setVisibility(View.GONE);
                } else {
                    rvPassList.setVisibility(View.GONE);
                    tvPassEmpty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(BaseBean data) {

            }
        });
    }

    /**
     * 初始化 pass 列表
     *
     */
    private void initPassedList() {
        LinearLayoutManager lm = new RecyclerViewNoBugLinearLayoutManager(mActivity);
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvPassList.setLayoutManager(lm);
        passedDataList = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            passedDataList.add(new ConnectionBean());
        }
        // The passed row is the only one given an option icon, and that option triggers
        // deletePassUser.
        passedAdapter = new InteractionsAdapter(mActivity, passedDataList, R.drawable.icon_revert);
        passedAdapter.setOnItemClickListener(new InteractionsAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Placeholder entries are clickable too, and for them getUserId() comes from an
                // empty bean.
                ConnectionBean connectionBean = passedDataList.get(position);
                showUserDetail(connectionBean.getUserId(), true);
            }
        });
        passedAdapter.setOnOptionBtnClickListener(new InteractionsAdapter.OnOptionBtnClickListener() {
            @Override
            public void onOptionClick(int position) {
                // Membership is compared as text, so "1" matches whether getMember() returns a
                // number or a string. Non-members are sent to PaymentActivity instead.
                if ("1".equals(TgerApp.getCurrentUser().getData().getMember() + "")) {
                    deletePassUser(position);
                } else {
                    Intent intent = new Intent(mActivity, PaymentActivity.class);
                    startActivity(intent);
                }
            }
        });
        rvPassList.setAdapter(passedAdapter);
    }

    /**
     * 删除pass的人
     *
     */
    private void deletePassUser(int position) {
        openLoadingDialog();
        final String userId = passedDataList.get(position).getUserId();
        deletePassCall = RestClient.deleteUnlikeUser(userId);
        deletePassCall.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean data) {
                closeLoadingDialog();
                // The user is taken when the request is sent, so a list refreshed meanwhile still
                // loses that same user.
                removeItem(userId, passedDataList, passedAdapter);
                EventUtils.post(new RefreshMingleEvent());
            }

            @Override
            public void onError(BaseBean data) {
                // The loading dialog is closed on success, on error and on failure, so it never
                // stays open after the request ends.
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                closeLoadingDialog();
            }
        });
    }

    private void initMatchList() {
        LinearLayoutManager lm = new RecyclerViewNoBugLinearLayoutManager(mActivity);
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvMatchList.setLayoutManager(lm);
        matchDataList = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            matchDataList.add(new ConnectionBean());
        }
        matchAdapter = new InteractionsAdapter(mActivity, matchDataList);
        matchAdapter.setOnItemClickListener(new InteractionsAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ConnectionBean match = matchDataList.get(position);
                Intent intent = new Intent(mActivity, ConversationActivity.class);
                intent.putExtra("INTENT_CHAT_CHAT_AVATAR_URL", match.getAvatar());
                intent.putExtra("INTENT_CHAT_USER_ID", match.getUserId());
                intent.putExtra("INTENT_CHAT_ROOM_ID", match.getRoomId());
                intent.putExtra("INTENT_CHAT_CHAT_USER_NAME", match.getUsername());
                startActivity(intent);
                // Only an entry still flagged new changes the badge, so opening the same match
                // twice decrements only once.
                if (match.getIsNew() == 1) {
                    match.setIsNew(0);
                    // Decrements the stored mutual-like count and reposts the total. For example,
                    // mutual 3 and likedme 2 become 2 + 2 = 4.
                    int mutual = TgerApp.getNumberPointBean().getNewMutualLiked();
                    mutual = mutual - 1;
                    TgerApp.getNumberPointBean().setNewMutualLiked(mutual);
                    int likeme = TgerApp.getNumberPointBean().getNewLikedme();
                    RefreshRedPointEvent event = new RefreshRedPointEvent(mutual + likeme, MenuItemEnum.CONNECTION);
                    EventUtils.post(event);
                    matchAdapter.notifyDataSetChanged();
                    // The server is told about the read afterwards. Its result is ignored, so the
                    // local count stays decremented even if the call fails.
                    deleteNewPoint("mutualliked", match.getUserId());
                }
            }
        });
        rvMatchList.setAdapter(matchAdapter);
    }

    /**
     * isFromPass is true only when the profile is opened from the passed row.
     */
    private void showUserDetail(String userId, boolean isFromPass) {
        Intent intent = new Intent(mActivity, UserProfileActivity.class);
        intent.putExtra("INTENT_USER_PROFILE_USER_ID", userId);
        intent.putExtra("INTENT_OPEN_USER_PROFILE_FROM_PASS", isFromPass);
        startActivity(intent);
    }

    /**
     * A blocked user is removed from all four rows, since the same user may appear in more than
     * one.
     */
    private void blockUser(String userId) {
        removeItem(userId, likeMeDataList, likeMeAdapter);
        removeItem(userId, iLikeDataList, iLikeAdapter);
        removeItem(userId, passedDataList, passedAdapter);
        removeItem(userId, matchDataList, matchAdapter);
    }

    /**
     * Removes only the first entry with this userId, then pads the list back up to four entries.
     */
    private void removeItem(String userId, List<ConnectionBean> dataList, InteractionsAdapter adapter) {
        for (int i = 0; i < dataList.size(); i++) {
            // userId.equals is called on the argument, so a null userId throws here rather than
            // being skipped.
            if (userId.equals(dataList.get(i).getUserId())) {
                dataList.remove(i);
                adapter.notifyDataSetChanged();
                break;
            }
        }
        if (dataList.size() < 4) {
            int size = dataList.size();
            for (int i = 0; i < 4 - size; i++) {
                dataList.add(new ConnectionBean());
            }
        }
    }

    /**
     * 屏蔽用户的方法
     *
     */
    @Subscribe
    public void blockUserEvent(BlockUserEvent event) {
        if (event == null)
            return;
        blockUser(event.userId);
    }

    /**
     * 点击后，需要删除小红点
     *
     */

    @Subscribe
    public void deleteRedPoint(DeleteRedPointEvent event) {
        if (event == null)
            return;
        // deleteType 2 clears the flag in the like-me row. Every other value clears it in the
        // match row. The badge count is not changed here.
        if (event.deleteType == 2) {
            for (int i = 0; i < likeMeDataList.size(); i++) {
                // event.userId is the receiver of equals, so it must be non-null.
                if (event.userId.equals(likeMeDataList.get(i).getUserId())) {
                    likeMeDataList.get(i).setIsNew(0);
                    likeMeAdapter.notifyDataSetChanged();
                    break;
                }
            }
        } else {
            for (int i = 0; i < matchDataList.size(); i++) {
                if (event.userId.equals(matchDataList.get(i).getUserId())) {
                    matchDataList.get(i).setIsNew(0);
                    matchAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * 初始化 like me 列表
     *
     */
    private void initLikeMeList() {
        LinearLayoutManager lm = new RecyclerViewNoBugLinearLayoutManager(mActivity);
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvLikeMeList.setLayoutManager(lm);
        likeMeDataList = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            likeMeDataList.add(new ConnectionBean());
        }
        likeMeAdapter = new InteractionsAdapter(mActivity, likeMeDataList, true);
        likeMeAdapter.setOnItemClickListener(new InteractionsAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only members can open a profile from the like-me row. Everyone else goes to
                // PaymentActivity.
                if ("1".equals(TgerApp.getCurrentUser().getData().getMember() + "")) {
                    ConnectionBean connectionBean = likeMeDataList.get(position);
                    showUserDetail(connectionBean.getUserId(), false);
                    // Mirrors the match row: clears the flag once, decrements the stored likedme
                    // count, and reposts likedme plus mutual.
                    if (connectionBean.getIsNew() == 1) {
                        connectionBean.setIsNew(0);
                        int likeme = TgerApp.getNumberPointBean().getNewLikedme();
                        likeme = likeme - 1;
                        TgerApp.getNumberPointBean().setNewLikedme(likeme);
                        int mutual = TgerApp.getNumberPointBean().getNewMutualLiked();
                        RefreshRedPointEvent event = new RefreshRedPointEvent(likeme + mutual, MenuItemEnum.CONNECTION);
                        EventUtils.post(event);
                        likeMeAdapter.notifyDataSetChanged();
                        // The type strings "likedme" and "mutualliked" select which server-side
                        // counter is cleared.
                        deleteNewPoint("likedme", connectionBean.getUserId());
                    }
                } else {
                    Intent intent = new Intent(mActivity, PaymentActivity.class);
                    startActivity(intent);
                }
            }
        });
        rvLikeMeList.setAdapter(likeMeAdapter);

    }

    /**
     * 初始化I like列表
     *
     */
    private void initLikeList() {
        LinearLayoutManager lm = new RecyclerViewNoBugLinearLayoutManager(mActivity);
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvILikeList.setLayoutManager(lm);
        iLikeDataList = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            iLikeDataList.add(new ConnectionBean());
        }
        iLikeAdapter = new InteractionsAdapter(mActivity, iLikeDataList);
        iLikeAdapter.setOnItemClickListener(new InteractionsAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ConnectionBean connectionBean = iLikeDataList.get(position);
                showUserDetail(connectionBean.getUserId(), false);
            }
        });
        rvILikeList.setAdapter(iLikeAdapter);
    }

    /**
     * 删除点
     *
     * @param type
     * @param userId
     */
    private void deleteNewPoint(String type, final String userId) {
        // Fire-and-forget: both callbacks are empty and the local state has already been updated.
        deleteNewPointCall = RestClient.deleteRedPoint(type, userId);
        deleteNewPointCall.enqueue(new CustomCallBack() {

            @Override
            public void onSuccess(Call call, BaseBean data) {

            }

            @Override
            public void onError(BaseBean data) {

            }
        });
    }

    /**
     * 获取like me 列表
     *
     */
    private void getLikeMeList() {
        // Same fill, pad and visibility rules as getPassedList, applied to the like-me row.
        likeMeCall = RestClient.getLikeMeList("0", 20);
        likeMeCall.enqueue(new CustomCallBack<ConnectionDataBean>() {

            @Override
            public void onSuccess(Call<ConnectionDataBean> call, ConnectionDataBean data) {

                if (data.getData() != null && data.getData().size() > 0) {
                    likeMeDataList.clear();
                    likeMeDataList.addAll(data.getData());
                    if (likeMeDataList.size() < 4) {
                        int size = likeMeDataList.size();
                        for (int i = 0; i < 4 - size; i++) {
                            likeMeDataList.add(new ConnectionBean());
                        }
                    }
                    likeMeAdapter.notifyDataSetChanged();
                    rvLikeMeList.setVisibility(View.VISIBLE);
                    tvLikeMeEmpty.setVisibility(View.GONE);
                } else {
                    rvLikeMeList.setVisibility(View.GONE);
                    tvLikeMeEmpty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(BaseBean data) {

            }
        });
    }

    private void getILikeList() {
        iLikeCall = RestClient.getILikeList("0", 20);
        iLikeCall.enqueue(new CustomCallBack<ConnectionDataBean>() {


            @Override
            public void onSuccess(Call<ConnectionDataBean> call, ConnectionDataBean data) {

                if (data.getData() != null && data.getData().size() > 0) {
                    iLikeDataList.clear();
                    iLikeDataList.addAll(data.getData());

                    if (iLikeDataList.size() < 4) {
                        int size = iLikeDataList.size();
                        for (int i = 0; i < 4 - size; i++) {
                            iLikeDataList.add(new ConnectionBean());
                        }
                    }
                    iLikeAdapter.notifyDataSetChanged();
                    tvILikeEmpty.setVisibility(View.GONE);
                    rvILikeList.setVisibility(View.VISIBLE);
                } else {
                    tvILikeEmpty.setVisibility(View.VISIBLE);
                    rvILikeList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(BaseBean data) {

            }
        });
    }

    private void getMatchList() {
        matchCall = RestClient.getMatchList("0", 20);
        matchCall.enqueue(new CustomCallBack<ConnectionDataBean>() {


            @Override
            public void onSuccess(Call<ConnectionDataBean> call, ConnectionDataBean data) {
                if (data.getData() != null && data.getData().size() > 0) {
                    matchDataList.clear();
                    matchDataList.addAll(data.getData());

                    if (matchDataList.size() < 4) {
                        int size = matchDataList.size();
                        for (int i = 0; i < 4 - size; i++) {
                            matchDataList.add(new ConnectionBean());
                        }
                    }
                    matchAdapter.notifyDataSetChanged();
                    tvMatchEmpty.setVisibility(View.GONE);
                    rvMatchList.setVisibility(View.VISIBLE);
                } else {
                    tvMatchEmpty.setVisibility(View.VISIBLE);
                    rvMatchList.setVisibility(View.GONE);
                }

            }

            @Override
            public void onError(BaseBean data) {

            }
        });
    }

    @Override
    @OnClickEvent(ids = {"lnlILike", "lnlMatch", "lnlLikeMe", "lnlPassed"})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lnlILike:
                // A section whose empty text is showing does not open its full list. This also
                // covers a list that failed to load and was never shown.
                if (tvILikeEmpty.getVisibility() == View.VISIBLE)
                    break;
                Intent iLikeIntent = new Intent(mActivity, ILikeActivity.class);
                startActivity(iLikeIntent);
                break;
            case R.id.lnlMatch:
                if (tvMatchEmpty.getVisibility() == View.VISIBLE)
                    break;
                Intent matchIntent = new Intent(mActivity, MatchActivity.class);
                startActivity(matchIntent);
                break;
            case R.id.lnlLikeMe:
                if (tvLikeMeEmpty.getVisibility() == View.VISIBLE)
                    break;
                Intent likeMeIntent = new Intent(mActivity, LikeMeActivity.class);
                startActivity(likeMeIntent);
                break;
            case R.id.lnlPassed:
                if (tvPassEmpty.getVisibility() == View.VISIBLE)
                    break;
                Intent passIntent = new Intent(mActivity, PassedActivity.class);
                startActivity(passIntent);
                break;
        }
    }

    /**
     * Refetches all four rows. The badge counts are not refetched.
     */
    public void refreshList() {
        getILikeList();
        getLikeMeList();
        getMatchList();
        getPassedList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request still in flight so that no callback touches views after the
        // fragment is destroyed.
        if (iLikeCall != null)
            iLikeCall.cancel();
        if (likeMeCall != null)
            likeMeCall.cancel();
        if (matchCall != null)
            matchCall.cancel();
        if (passedCall != null)
            passedCall.cancel();
        if (deletePassCall != null)
            deletePassCall.cancel();
        if (getNewPointCall != null)
            getNewPointCall.cancel();
        if (deleteNewPointCall != null)
            deleteNewPointCall.cancel();
        EventUtils.unregisterEventBus(this);
    }

    /**
     * 成功升级完成后，就刷新页面
     *
     * @param upgradeSuccess
     */
    @Subscribe
    public void upgradeSuccess(UpgradeSuccessEvent upgradeSuccess) {
        if (upgradeSuccess == null)
            return;
        // Only the like-me row is redrawn and nothing is refetched. Its member-gated display is
        // rebound with the current state.
        likeMeAdapter.notifyDataSetChanged();
    }

    /**
     * 当用户喜欢列表发生改变后
     *
     * @param event
     */
    @Subscribe
    public void likeUser(LikeUserEvent event) {
        if (event == null)
            return;
        // A like can change several rows, e.g. moving a user from like-me to match, so every row
        // is refetched.
        refreshList();
    }

    /**
     * 取消喜欢用户
     *
     * @param event
     */
    @Subscribe
    public void unlikeUser(UnlikeUserEvent event) {
        if (event == null)
            return;
        refreshList();
    }

    /**
     * 当有用户被恢复后
     *
     * @param event
     */
    @Subscribe
    public void revertUserEvent(RevertUserEvent event) {
        if (event == null)
            return;
        // A restored user leaves the passed row and may reappear in others, so every row is
        // refetched.
        refreshList();
    }
}
