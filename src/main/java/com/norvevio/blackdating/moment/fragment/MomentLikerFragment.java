/*
 * Shows a paged, pull-to-refresh list of users who liked one moment, chosen through setMomentId
 * before loading. DataLoadFragment drives loading; each request sends momentId together with
 * lastId, which is the liked id of the last loaded entry, so a load-more carries on after it. The
 * fragment is registered on EventBus from viewCreated to onDestroy, so a BlockUserEvent removes
 * that user's row. Entries are ConnectionBean objects held in the base dataList, which is shared
 * with the adapter.
 */
package com.norvevio.blackdating.moment.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.bean.ConnectionBean;
import com.norvevio.blackdating.bean.ConnectionDataBean;
import com.norvevio.blackdating.dataload.DataLoadFragment;
import com.norvevio.blackdating.event.BlockUserEvent;
import com.norvevio.blackdating.http.CustomCallBack;
import com.norvevio.blackdating.http.RestClient;
import com.norvevio.blackdating.moment.adapter.MomentLikerListAdapter;
import com.norvevio.blackdating.view.RecyclerViewNoBugLinearLayoutManager;
import com.galbeto.datinglibrary.bean.BaseBean;
import com.galbeto.datinglibrary.utils.EventUtils;
import com.galbeto.datinglibrary.view.ProgressCombineView;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class MomentLikerFragment extends DataLoadFragment<ConnectionDataBean> {
    @BindViewById
    private ProgressCombineView mProgressCombineView;

    @BindViewById
    private RecyclerView mRecyclerView;

    @BindViewById
    private SmartRefreshLayout mSmartRefreshLayout;

    private MomentLikerListAdapter mAdapter;

    /**
     * Identifies the moment whose likers are requested; it is read on every call to
     * getRequestCall.
     */
    private String momentId;

    /**
     * Held only so onDestroy can cancel it while it is pending.
     */
    private Call deleteNewPointCall;

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }

    @Override
    protected void viewCreated(View rootView, Bundle savedInstanceState) {
        super.viewCreated(rootView, savedInstanceState);
        EventUtils.registerEventBus(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_liker, container, false);
    }

    @Override
    protected Call getRequestCall() {
        // lastId acts as a cursor here, and setDatas and onRefreshSuccess both move it to the last
        // loaded entry's liked id.
        return RestClient.getMomentLiker(lastId,momentId);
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
        // The adapter gets the base dataList itself, so the edits below appear once
        // notifyDataSetChanged is called.
        mAdapter = new MomentLikerListAdapter(mActivity, dataList);
        return mAdapter;
    }


    private void deleteNewPoint(String id) {
        // Asks the server to delete the notification with this id; both callbacks are empty, so
        // the list is left as it is.
        deleteNewPointCall = RestClient.deleteNotification(id);
        deleteNewPointCall.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean resultBean) {

            }

            @Override
            public void onError(BaseBean resultBean) {

            }
        });
    }

    @Override
    protected void initLayoutManager() {
        // Sets up a vertical list with the same divider drawable the moment list uses.
        LinearLayoutManager linearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        RecyclerView.ItemDecoration itemDecoration = getRecyclerViewDivider(R.drawable.moment_recyclerview_divider);
        mRecyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    protected void setDatas(List refreshData, ConnectionDataBean bean) {
        // A null bean or null data leaves the list and load-more state unchanged.
        if (bean == null || bean.getData() == null)
            return;

        dataList.addAll(bean.getData());
        mAdapter.notifyDataSetChanged();
        // An empty page turns load-more off. Otherwise the cursor moves to the last entry, e.g. a
        // page ending with liked id "42" makes the next request send "42".
        if (bean.getData().size() <= 0) {
            mSmartRefreshLayout.setEnableLoadMore(false);
        } else {
            List<ConnectionBean> itemList = bean.getData();
            //保存lastId为下一页加载准备
            lastId = itemList.get(itemList.size() - 1).getLikedId();
        }
    }

    @Override
    protected void onRefreshSuccess(ConnectionDataBean bean) {
        super.onRefreshSuccess(bean);
        // Nothing below runs for a null response, so the previous list and placeholder stay as
        // they were.
        if (bean == null || bean.getData() == null)
            return;

        if (bean.getData().size() == 0) {
            //显示没有数据的占位面
            mRecyclerView.setVisibility(View.GONE);
            mProgressCombineView.showCustom();
        } else {
            //显示Recyclerview
            mProgressCombineView.showContent();
            List<ConnectionBean> itemList = bean.getData();
            // A non-empty refresh replaces the whole list and turns load-more back on, since
            // setDatas may have turned it off earlier.
            dataList.clear();
            dataList.addAll(itemList);
            mAdapter.notifyDataSetChanged();
            mSmartRefreshLayout.setEnableLoadMore(true);
            mRecyclerView.setVisibility(View.VISIBLE);
            //保存lastId为下一页加载准备
            lastId = itemList.get(itemList.size() - 1).getLikedId();
        }
    }

    @Subscribe
    public void blockMomentEvent(BlockUserEvent event) {
        if (event == null)
            return;
        for (int i = 0; i < dataList.size(); i++) {
            // Removes only the first row whose user id matches the blocked user, then stops
            // searching.
            if (((ConnectionBean) dataList.get(i)).getUserId().equals(event.userId)) {
                dataList.remove(i);
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending notification delete before unregistering from EventBus.
        if (deleteNewPointCall != null) {
            deleteNewPointCall.cancel();
        }
        EventUtils.unregisterEventBus(this);
    }
}
