/*
 * Lists mutual matches in a two-column staggered grid, 20 per request, with no membership check. A
 * fresh load in onRefreshSuccess replaces dataList and setDatas appends later pages; both move
 * lastId to the final row's likedId as the next cursor. Tapping a row opens that user's profile.
 * If the row is new, its flag is cleared, the shared mutual-like count in TgerApp is lowered, the
 * combined CONNECTION badge is reposted and the server is asked to clear that row's marker. Block
 * events from the bus remove rows while the fragment is registered, from viewCreated to onDestroy.
 */
package com.norvevio.blackdating.interactions.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.app.TgerApp;
import com.norvevio.blackdating.bean.ConnectionBean;
import com.norvevio.blackdating.bean.ConnectionDataBean;
import com.norvevio.blackdating.dataload.DataLoadFragment;
import com.norvevio.blackdating.dataload.SpaceItemDecoration;
import com.norvevio.blackdating.event.BlockUserEvent;
import com.norvevio.blackdating.event.DeleteRedPointEvent;
import com.norvevio.blackdating.event.RefreshRedPointEvent;
import com.norvevio.blackdating.http.CustomCallBack;
import com.norvevio.blackdating.http.RestClient;
import com.norvevio.blackdating.interactions.adapter.ConnectionAdapter;
import com.norvevio.blackdating.userinfo.activity.UserProfileActivity;
import com.galbeto.datinglibrary.bean.BaseBean;
import com.galbeto.datinglibrary.menu.MenuItemEnum;
import com.galbeto.datinglibrary.utils.EventUtils;
import com.galbeto.datinglibrary.utils.ScreenUtils;
import com.galbeto.datinglibrary.view.ProgressCombineView;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class MatchFragment extends DataLoadFragment<ConnectionDataBean> {

    @BindViewById
    private SmartRefreshLayout mSmartRefreshLayout;
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private RecyclerView mRecyclerView;
    /**
     * Created in getAdapter, which must run before setDatas, onRefreshSuccess or blockUser call
     * notifyDataSetChanged on it.
     */
    private ConnectionAdapter adapter;
    /**
     * Only the most recent deletion request is kept, so onDestroy cancels just that one.
     */
    private Call deleteNewPointCall;

    @Override
    protected Call getRequestCall() {
        // lastId is the likedId of the last row shown, and 20 is the page size.
        return RestClient.getMatchList(lastId, 20);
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
        adapter = new ConnectionAdapter(mActivity, dataList);
        adapter.setOnItemClickListener(new ConnectionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ConnectionBean connectionBean = (ConnectionBean) dataList.get(position);
                showUserDetail(connectionBean.getUserId());
                if (connectionBean.getIsNew() == 1) {
                    connectionBean.setIsNew(0);
                    // Lower the shared match count and repost the combined badge; with 2 new
                    // matches and 3 new likes, the count becomes 1 and the badge total 4. Guarded
                    // by isNew, so each row counts once.
                    int newMatch = TgerApp.getNumberPointBean().getNewMutualLiked() - 1;
                    TgerApp.getNumberPointBean().setNewMutualLiked(newMatch);
                    int newLikeMe = TgerApp.getNumberPointBean().getNewLikedme();
                    int total = newLikeMe + newMatch;
                    EventUtils.post(new RefreshRedPointEvent(total, MenuItemEnum.CONNECTION));
                    adapter.notifyDataSetChanged();

                    //没点击一条数据都要调用删除新消息点的接口
                    deleteNewPoint("mutualliked", connectionBean.getUserId());
                    // The key "mutualliked" and code 1 set these apart from the like-me list,
                    // which sends "likedme" and 2.
                    EventUtils.post(new DeleteRedPointEvent(connectionBean.getUserId(), 1));
                }
            }
        });
        return adapter;
    }

    //删除单条信息红点
    private void deleteNewPoint(String key, String id) {
        deleteNewPointCall = RestClient.deleteRedPoint(key, id);
        // Both callbacks are empty, so the local flag and counts stay cleared even if the request
        // fails.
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
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dip2px(10), 2));
    }

    @Override
    protected void setDatas(List list, ConnectionDataBean data) {
        // Appends a page; an empty one disables load-more, and otherwise lastId advances to the
        // last row's likedId for the next request.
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
        return inflater.inflate(R.layout.fragment_match, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        EventUtils.registerEventBus(this);
    }

    @Override
    protected void onRefreshSuccess(ConnectionDataBean dataBean) {
        super.onRefreshSuccess(dataBean);
        if (null != dataBean && null != dataBean.getData()) {
            // Empty result: hide the list and show the progress view's custom state instead of the
            // content.
            if (dataBean.getData().size() == 0) {
                //没有数据的时候显示空提示
                mRecyclerView.setVisibility(View.GONE);
                mProgressCombineView.showCustom();
            } else {
                mProgressCombineView.showContent();
                List<ConnectionBean> connectionBeans = dataBean.getData();
                // Replace rather than append, and turn load-more back on in case an earlier empty
                // page switched it off.
                dataList.clear();
                dataList.addAll(connectionBeans);
                adapter.notifyDataSetChanged();

                mSmartRefreshLayout.setEnableLoadMore(true);
                mRecyclerView.setVisibility(View.VISIBLE);
                lastId = connectionBeans.get(connectionBeans.size() - 1).getLikedId();
            }
        }
    }

    private void blockUser(String userId) {
        for (int i = 0; i < dataList.size(); i++) {
            // Removes the first matching row only; the break also keeps the loop from running on
            // after remove has shifted the indices.
            if (userId.equals(((ConnectionBean) dataList.get(i)).getUserId())) {
                dataList.remove(i);
                adapter.notifyDataSetChanged();
                break;
            }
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
    public void onDestroy() {
        super.onDestroy();
        // Cancels the last pending red-point request and unregisters from the bus so block events
        // stop arriving.
        if (null != deleteNewPointCall) {
            deleteNewPointCall.cancel();
        }
        EventUtils.unregisterEventBus(this);
    }
}
