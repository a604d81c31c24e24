/*
 * Shows the user's moment notifications as a vertical list with pull-to-refresh and load-more,
 * supplying the views, adapter and request that DataLoadFragment works with. Each page request is
 * keyed by lastId, the id of the last notification received so far. A refresh replaces dataList
 * and turns load-more back on, while a later page is appended and turns load-more off once it
 * comes back empty. Tapping an unread notification marks it read locally, asks the server to clear
 * it, lowers the app-wide unread count and posts an event so the red dot can refresh.
 */
package com.norvevio.blackdating.moment.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.app.TgerApp;
import com.norvevio.blackdating.bean.NotificationBean;
import com.norvevio.blackdating.bean.NotificationDataBean;
import com.norvevio.blackdating.dataload.DataLoadFragment;
import com.norvevio.blackdating.event.RefreshRedPointEvent;
import com.norvevio.blackdating.http.CustomCallBack;
import com.norvevio.blackdating.http.RestClient;
import com.norvevio.blackdating.moment.adapter.MomentNotificationAdapter;
import com.galbeto.datinglibrary.bean.BaseBean;
import com.galbeto.datinglibrary.menu.MenuItemEnum;
import com.galbeto.datinglibrary.utils.EventUtils;
import com.galbeto.datinglibrary.view.ProgressCombineView;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import retrofit2.Call;

public class NotificationFragment extends DataLoadFragment<NotificationDataBean> {

    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private RecyclerView mRecyclerView;
    @BindViewById
    private SmartRefreshLayout mSmartRefreshLayout;
    private MomentNotificationAdapter mAdapter;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notification, container, false);
    }

    @Override
    protected Call getRequestCall() {
        // lastId is moved to the last received item's id by setDatas and onRefreshSuccess, so each
        // call asks for the page after it.
        return RestClient.getMomentNotification(lastId);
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
        // The adapter is built over the same dataList that setDatas and onRefreshSuccess change,
        // so each of their notifyDataSetChanged calls shows the new entries.
        mAdapter = new MomentNotificationAdapter(mActivity, dataList);
        mAdapter.setOnItemClickListener(new MomentNotificationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                NotificationBean item = (NotificationBean) dataList.get(position);
                // Only unread items (isNew == 1) do anything. isNew is set to 0 right away, so a
                // second tap on the same item leaves the count alone.
                if (item.getIsNew() == 1) {
                    deleteNewPoint(item.getId());
                    item.setIsNew(0);
                    mAdapter.notifyDataSetChanged();
                    // The shared unread-notification count drops by one per item, e.g. 3 becomes
                    // 2. This happens whether or not the server delete succeeds.
                    TgerApp.getNumberPointBean().setNewNotification(TgerApp.getNumberPointBean().getNewNotification() - 1);
                    EventUtils.post(new RefreshRedPointEvent(MenuItemEnum.CONNECTION));
                }
            }
        });
        return mAdapter;
    }

    /**
     * Holds only the latest delete request; each tap replaces it, so onDestroy can cancel only the
     * most recent one.
     */
    private Call deleteNewPointCall;

    private void deleteNewPoint(String id) {
        deleteNewPointCall = RestClient.deleteNotification(id);
        // Both callbacks are empty, so a failed delete leaves the item marked read locally and the
        // count already lowered.
        deleteNewPointCall.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean bean) {

            }

            @Override
            public void onError(BaseBean bean) {

            }
        });
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(getRecyclerViewDivider(R.drawable.moment_recyclerview_divider));
    }

    @Override
    protected void setDatas(List list, NotificationDataBean notificationDataBean) {
        // A null bean or a null data list leaves the list, lastId and load-more untouched.
        if (notificationDataBean != null && notificationDataBean.getData() != null) {
            dataList.addAll(notificationDataBean.getData());
            mAdapter.notifyDataSetChanged();
            // An empty page ends paging and keeps the old lastId. Otherwise lastId moves to the
            // page's final item, e.g. a last id of "57" makes the next request start after "57".
            if (notificationDataBean.getData().size() <= 0) {
                mSmartRefreshLayout.setEnableLoadMore(false);
            } else {
                List<NotificationBean> data = notificationDataBean.getData();
                lastId = data.get(data.size() - 1).getId();
            }
        }
    }

    @Override
    protected void onRefreshSuccess(NotificationDataBean notificationDataBean) {
        super.onRefreshSuccess(notificationDataBean);
        if (notificationDataBean != null && notificationDataBean.getData() != null) {
            // An empty refresh hides the list and shows the custom empty view; dataList keeps its
            // old entries in this branch.
            if (notificationDataBean.getData().size() == 0) {
                mRecyclerView.setVisibility(View.GONE);
                mProgressCombineView.showCustom();
            } else {
                mProgressCombineView.showContent();
                List<NotificationBean> data = notificationDataBean.getData();
                // Clearing before adding makes a refresh replace the list instead of appending to
                // it.
                dataList.clear();
                dataList.addAll(data);
                mAdapter.notifyDataSetChanged();
                // Load-more is re-enabled because an earlier empty page may have turned it off.
                mSmartRefreshLayout.setEnableLoadMore(true);
                mRecyclerView.setVisibility(View.VISIBLE);
                lastId = data.get(data.size() - 1).getId();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending delete from completing after the fragment is destroyed.
        if (deleteNewPointCall != null) {
            deleteNewPointCall.cancel();
        }
    }
}
