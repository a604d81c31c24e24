/*
 * Shows the people the current user has liked as a two-column staggered grid, paging them from the
 * server through the DataLoadFragment base class, which this class supplies with the request call,
 * views and adapter. A refresh replaces the list and stores the last item's liked id in lastId as
 * the paging cursor. Each load-more page is appended and moves that cursor forward. Event-bus
 * events keep the grid current: a block removes that user locally, and a like or unlike starts a
 * refresh. The fragment registers on the bus in viewCreated and unregisters in onDestroy.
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
import com.norvevio.blackdating.bean.ConnectionBean;
import com.norvevio.blackdating.bean.ConnectionDataBean;
import com.norvevio.blackdating.dataload.DataLoadFragment;
import com.norvevio.blackdating.dataload.SpaceItemDecoration;
import com.norvevio.blackdating.event.BlockUserEvent;
import com.norvevio.blackdating.event.LikeUserEvent;
import com.norvevio.blackdating.event.UnlikeUserEvent;
import com.norvevio.blackdating.http.RestClient;
import com.norvevio.blackdating.interactions.adapter.ConnectionAdapter;
import com.norvevio.blackdating.userinfo.activity.UserProfileActivity;
import com.galbeto.datinglibrary.utils.EventUtils;
import com.galbeto.datinglibrary.utils.ScreenUtils;
import com.galbeto.datinglibrary.view.ProgressCombineView;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class ILikeFragment extends DataLoadFragment<ConnectionDataBean> {
    @BindViewById private ProgressCombineView mProgressCombineView;
    @BindViewById private RecyclerView mRecyclerView;
    @BindViewById private SmartRefreshLayout mSmartRefreshLayout;
    private ConnectionAdapter adapter;

    @Override
    protected Call getRequestCall() {
        // Asks for pages of 20 starting from lastId, the liked id of the last item already shown.
        return RestClient.getILikeList(lastId, 20);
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
        // The adapter wraps the same dataList the base class fills, so notifyDataSetChanged shows
        // its contents. The field is kept so that setDatas, onRefreshSuccess and blockUser can
        // notify it, which means this method must run before any of them.
        adapter = new ConnectionAdapter(mActivity, dataList);
        adapter.setOnItemClickListener(new ConnectionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The click position indexes dataList directly, which relies on the adapter
                // showing items in list order.
                ConnectionBean bean = (ConnectionBean) dataList.get(position);
                showUserDetail(bean.getUserId());
            }
        });
        return adapter;
    }

    private void showUserDetail(String userId) {
        Intent intent = new Intent(mActivity, UserProfileActivity.class);
        intent.putExtra("INTENT_USER_PROFILE_USER_ID", userId);
        startActivity(intent);
    }

    @Override
    protected void initLayoutManager() {
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // Sets a 10dp gap, converted to pixels, between the two columns.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dip2px(10.0F), 2));
    }

    @Override
    protected void setDatas(List datas, ConnectionDataBean data) {
        // The datas argument is ignored; each page is appended to dataList.
        if (data != null && data.getData() != null){
            dataList.addAll(data.getData());
            adapter.notifyDataSetChanged();
            // An empty page ends paging. For example, a page of 20 followed by a page of 0 turns
            // off load-more and leaves lastId unchanged.
            if (data.getData().size() <= 0) {
                mSmartRefreshLayout.setEnableLoadMore(false);
            }else {
                List<ConnectionBean> connectionBeans = data.getData();
                // The next request continues after the last liked id on this page.
                lastId = connectionBeans.get(connectionBeans.size() - 1).getLikedId();
            }
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_i_like, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        EventUtils.registerEventBus(this);
    }

    @Override
    protected void onRefreshSuccess(ConnectionDataBean data) {
        super.onRefreshSuccess(data);
        if (data != null && data.getData() != null){
            // An empty refresh hides the grid and shows the custom view, but it leaves dataList as
            // it was.
            if (data.getData().size() == 0) {
                mRecyclerView.setVisibility(View.GONE);
                mProgressCombineView.showCustom();
            }else {
                mProgressCombineView.showContent();
                List<ConnectionBean> connectionBeans = data.getData();
                dataList.clear();
                dataList.addAll(connectionBeans);
                adapter.notifyDataSetChanged();
                // Load-more is turned back on because an earlier empty page may have turned it
                // off.
                mSmartRefreshLayout.setEnableLoadMore(true);
                mRecyclerView.setVisibility(View.VISIBLE);
                lastId = connectionBeans.get(connectionBeans.size() - 1).getLikedId();
            }
        }
    }

    private void blockUser(String userId) {
        // Caching length is fine here because the loop breaks right after the removal, so only the
        // first match is removed.
        for (int i = 0, length = dataList.size(); i < length; i++) {
            if (userId.equals(((ConnectionBean) dataList.get(i)).getUserId())){
                dataList.remove(i);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe
    public void blockUserEvent (BlockUserEvent event) {
        if (event == null){
            return;
        }
        blockUser(event.userId);
    }

    @Subscribe
    public void likeUser(LikeUserEvent event) {
        if (event == null){
            return;
        }
        // A like changes the server-side list, so the list is fetched again rather than edited
        // locally.
        mSmartRefreshLayout.autoRefresh();
    }

    @Subscribe
    public void unlikeUser(UnlikeUserEvent event) {
        if (event == null){
            return;
        }
        // An unlike is handled the same way as a like: the list is refreshed from the server.
        mSmartRefreshLayout.autoRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This undoes the registration made in viewCreated, so the bus no longer delivers events
        // to a destroyed fragment.
        EventUtils.unregisterEventBus(this);
    }
}
