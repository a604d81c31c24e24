/*
 * Shows the users who liked the current user in a two-column staggered grid, fetched 20 at a time.
 * A fresh load in onRefreshSuccess replaces dataList, and setDatas appends later pages. Both keep
 * lastId on the likedId of the final row, which getRequestCall sends as the cursor. Membership
 * gates the interactive parts: members open profiles and load more, while everyone else is sent to
 * PaymentActivity and sees an upgrade bar. Opening a new row clears its flag, lowers the shared
 * like-me count in TgerApp, reposts the CONNECTION badge and asks the server to clear that row's
 * marker. Between viewCreated and onDestroy the fragment listens on the event bus for block and
 * upgrade events.
 */
package com.norvevio.blackdating.interactions.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.app.TgerApp;
import com.norvevio.blackdating.bean.ConnectionBean;
import com.norvevio.blackdating.bean.ConnectionDataBean;
import com.norvevio.blackdating.dataload.DataLoadFragment;
import com.norvevio.blackdating.dataload.SpaceItemDecoration;
import com.norvevio.blackdating.event.BlockUserEvent;
import com.norvevio.blackdating.event.ChangeTabEvent;
import com.norvevio.blackdating.event.DeleteRedPointEvent;
import com.norvevio.blackdating.event.RefreshRedPointEvent;
import com.norvevio.blackdating.event.UpgradeSuccessEvent;
import com.norvevio.blackdating.http.CustomCallBack;
import com.norvevio.blackdating.http.RestClient;
import com.norvevio.blackdating.interactions.adapter.ConnectionAdapter;
import com.norvevio.blackdating.payment.activity.PaymentActivity;
import com.norvevio.blackdating.userinfo.activity.UserProfileActivity;
import com.galbeto.datinglibrary.bean.BaseBean;
import com.galbeto.datinglibrary.menu.MenuItemEnum;
import com.galbeto.datinglibrary.utils.EventUtils;
import com.galbeto.datinglibrary.utils.ScreenUtils;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.galbeto.datinglibrary.view.ProgressCombineView;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class LikeMeFragment extends DataLoadFragment<ConnectionDataBean> {
    @BindViewById
    private SmartRefreshLayout mSmartRefreshLayout;
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private RecyclerView mRecyclerView;
    @BindViewById
    private LinearLayout lnlEmpty;
    @BindViewById
    private LinearLayout lnlUpgrade;
    @BindViewById
    private TextView tvImproveTip;
    @BindViewById
    private TextView tvUpgradeTip;
    /**
     * Created in getAdapter and then used by setDatas, onRefreshSuccess and blockUser, so
     * getAdapter must have run before any of those or notifyDataSetChanged hits null.
     */
    private ConnectionAdapter adapter;
    /**
     * Holds only the latest red-point deletion request, because each click replaces it, so
     * onDestroy can cancel just the one most recently started.
     */
    private Call deleteNewPointCall;
    @Override
    protected Call getRequestCall() {
        // Cursor paging: lastId is the likedId of the last row already shown, set in setDatas and
        // onRefreshSuccess, and 20 is the page size.
        return RestClient.getLikeMeList(lastId, 20);
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return mProgressCombineView;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    protected SmartRefreshLayout getSmartRefreshLayout() {
        return mSmartRefreshLayout;
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        adapter = new ConnectionAdapter(mActivity, dataList, true);
        adapter.setOnItemClickListener(new ConnectionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Membership is tested by string compare, so it works whether getMember returns a
                // number or a string; a null member becomes "null" and is treated as a non-member,
                // who goes to payment instead of the profile.
                if ("1".equals(TgerApp.getCurrentUser().getData().getMember() + "")) {
                    ConnectionBean connectionBean = (ConnectionBean) dataList.get(position);
                    showUserDetail(connectionBean.getUserId());
                    if (connectionBean.getIsNew() == 1) {
                        connectionBean.setIsNew(0);
                        // Lower the shared like-me count and post the combined CONNECTION badge
                        // total; for example, 3 new likes and 2 new matches become 2 and a total
                        // of 4. This runs only while isNew is 1, so a second tap on the same row
                        // does not count twice.
                        int newLikeMe = TgerApp.getNumberPointBean().getNewLikedme() - 1;
                        TgerApp.getNumberPointBean().setNewLikedme(newLikeMe);
                        int newMatch = TgerApp.getNumberPointBean().getNewMutualLiked();
                        int total = newLikeMe + newMatch;
                        EventUtils.post(new RefreshRedPointEvent(total, MenuItemEnum.CONNECTION));
                        // Rebinds the rows so the one just opened is drawn with isNew 0.
                        adapter.notifyDataSetChanged();

                        //没点击一条数据都要调用删除新消息点的接口
                        deleteNewPoint("likedme", connectionBean.getUserId());
                        // The server request and the bus event both carry this user id; the event
                        // uses code 2, while MatchFragment sends 1 for its own rows.
                        EventUtils.post(new DeleteRedPointEvent(connectionBean.getUserId(), 2));
                    }
                } else {
                    showPayment();
                }
            }
        });
        return adapter;
    }

    //删除单条信息红点
    private void deleteNewPoint(String key, String id) {
        deleteNewPointCall = RestClient.deleteRedPoint(key, id);
        // Both callbacks are empty, so the cleared flag and lowered counts stay as they are even
        // if the server request fails.
        deleteNewPointCall.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean baseBean) {

            }

            @Override
            public void onError(BaseBean baseBean) {

            }
        });
    }

    private void showUserDetail(String userId) {
        Intent intent = new Intent(mActivity, UserProfileActivity.class);
        intent.putExtra("INTENT_USER_PROFILE_USER_ID", userId);
        startActivity(intent);
    }

    @Override
    protected void initLayoutManager() {
        // Two vertical columns, with 10dp converted to pixels as the gap passed to
        // SpaceItemDecoration for a two-column grid.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dip2px(10), 2));
    }

    @Override
    protected void setDatas(List list, ConnectionDataBean data) {
        // Appends a further page. An empty page turns load-more off; otherwise lastId moves to the
        // final row's likedId, so a page ending in likedId X makes the next call getLikeMeList(X,
        // 20).
        if (data != null && data.getData() != null) {
            dataList.addAll(data.getData());
            adapter.notifyDataSetChanged();

            if (data.getData().size() <= 0) {
                mSmartRefreshLayout.setEnableLoadMore(false);
            } else {
                List<ConnectionBean> connectionBeans = data.getData();
                lastId = connectionBeans.get(connectionBeans.size() - 1).getLikedId();
            }
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_like_me, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        EventUtils.registerEventBus(this);
    }

    @Override
    protected void onRefreshSuccess(ConnectionDataBean dataBean) {
        super.onRefreshSuccess(dataBean);
        // A null response or null list leaves the screen unchanged; otherwise showContent runs
        // before either branch.
        if (null != dataBean && null != dataBean.getData()) {
            mProgressCombineView.showContent();
            if (dataBean.getData().size() == 0) {
                //没有数据的时候显示空提示
                mRecyclerView.setVisibility(View.GONE);
                mSmartRefreshLayout.setVisibility(View.GONE);
                lnlEmpty.setVisibility(View.VISIBLE);
                lnlUpgrade.setVisibility(View.GONE);
                // The span is rebuilt from plain text on each refresh, which drops any earlier
                // span. The clickable range is characters 0 to 21, so the tip string must be at
                // least 21 characters long or setSpan throws IndexOutOfBoundsException.
                SpannableString ss = new SpannableString(tvImproveTip.getText().toString());
                ClickableSpan span = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Posts a tab change to the my-profile menu item, then finishes the host
                        // activity.
                        EventUtils.post(new ChangeTabEvent(R.id.menu_main_my_profile));
                        mActivity.finish();
                    }
                };
                ss.setSpan(span, 0, 21, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // LinkMovementMethod is what routes taps to the ClickableSpan, and the transparent
                // highlight keeps the pressed text from being tinted.
                tvImproveTip.setMovementMethod(LinkMovementMethod.getInstance());
                tvImproveTip.setHighlightColor(ViewUtils.getColor(R.color.transparent));
                tvImproveTip.setText(ss);
            } else {
                List<ConnectionBean> connectionBeans = dataBean.getData();
                // A refresh replaces the list rather than appending, and load-more is turned back
                // on because an earlier empty page in setDatas may have switched it off.
                dataList.clear();
                dataList.addAll(connectionBeans);
                adapter.notifyDataSetChanged();

                mSmartRefreshLayout.setEnableLoadMore(true);
                mRecyclerView.setVisibility(View.VISIBLE);
                lastId = connectionBeans.get(connectionBeans.size() - 1).getLikedId();
                mSmartRefreshLayout.setVisibility(View.VISIBLE);
                lnlEmpty.setVisibility(View.GONE);
                if ("1".equals(TgerApp.getCurrentUser().getData().getMember() + "")) {
                    lnlUpgrade.setVisibility(View.GONE);
                } else {
                    // Non-members see the upgrade bar, with the total like-me count from TgerApp
                    // filled into the format string.
                    lnlUpgrade.setVisibility(View.VISIBLE);
                    tvUpgradeTip.setText(String.format(ViewUtils.getString(R.string.label_like_me_upgrade_tip),
                            TgerApp.getNumberPointBean().getLikedMe() + ""));
                }
            }
        }
    }

    private void blockUser(String userId) {
        for (int i = 0; i < dataList.size(); i++) {
            // Removes only the first row whose user id matches, then stops; userId must be
            // non-null or equals throws.
            if (userId.equals(((ConnectionBean) dataList.get(i)).getUserId())) {
                dataList.remove(i);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if ("1".equals(TgerApp.getCurrentUser().getData().getMember() + "")) {
            super.onLoadMore(refreshLayout);
        } else {
            // Non-members have the load-more spinner stopped at once and get the payment screen
            // instead of another page.
            mSmartRefreshLayout.finishLoadMore();
            showPayment();
        }
    }

    @Subscribe
    public void blockUserEvent(BlockUserEvent event) {
        if (null == event) {
            return;
        }
        blockUser(event.userId);
    }

    @Override
    @OnClickEvent(ids = {"tvUpgrade", "tvEmptyUpgrade"})
    public void onClick(View v) {
        // Both bound ids, tvUpgrade and tvEmptyUpgrade, open the same payment screen.
        switch (v.getId()) {
            case R.id.tvUpgrade:
                showPayment();
                break;
            case R.id.tvEmptyUpgrade:
                showPayment();
                break;
        }
    }

    private void showPayment() {
        Intent intent = new Intent(mActivity, PaymentActivity.class);
        startActivity(intent);
    }

    @Subscribe
    public void upgradeSuccess(UpgradeSuccessEvent event) {
        if (null == event) {
            return;
        }
        // After an upgrade the bar is hidden at once and a fresh load starts through onRefresh, so
        // onRefreshSuccess checks membership again.
        lnlUpgrade.setVisibility(View.GONE);
        onRefresh(mSmartRefreshLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops block and upgrade events from reaching a destroyed fragment, and the
        // cancel stops the last pending red-point request.
        EventUtils.unregisterEventBus(this);
        if (null != deleteNewPointCall) {
            deleteNewPointCall.cancel();
        }
    }
}
