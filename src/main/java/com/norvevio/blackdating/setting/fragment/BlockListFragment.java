/*
 * Pages through the user's block list in a two-column grid, using the paging and refresh flow of
 * DataLoadFragment. Each request asks for 20 entries after lastId, the liked id of the last entry
 * received. A refresh replaces the list and a load-more appends to it, and the adapter is notified
 * both times. Unblocking removes the entry locally once the server confirms. Block and unblock
 * events from elsewhere trigger a full refresh, and the subscription lasts from onViewCreated to
 * onDestroy.
 */
package com.norvevio.blackdating.setting.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.bean.ConnectionBean;
import com.norvevio.blackdating.bean.ConnectionDataBean;
import com.norvevio.blackdating.dataload.DataLoadFragment;
import com.norvevio.blackdating.event.BlockUserEvent;
import com.norvevio.blackdating.event.UnBlockUserEvent;
import com.norvevio.blackdating.http.CustomCallBack;
import com.norvevio.blackdating.http.RestClient;
import com.norvevio.blackdating.setting.adapter.BlockListAdapter;
import com.norvevio.blackdating.userinfo.activity.UserProfileActivity;
import com.galbeto.datinglibrary.bean.BaseBean;
import com.galbeto.datinglibrary.utils.EventUtils;
import com.galbeto.datinglibrary.utils.ScreenUtils;
import com.galbeto.datinglibrary.view.ProgressCombineView;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class BlockListFragment extends DataLoadFragment<ConnectionDataBean>
{
	@BindViewById
	private ProgressCombineView mProgressCombineView;
	
	@BindViewById
	private RecyclerView mRecyclerView;
	
	@BindViewById
	private SmartRefreshLayout mSmartRefreshLayout;
	
	private BlockListAdapter adapter;
	/**
	 * Holds the most recent unblock request so onDestroy can cancel it if it is still running.
	 */
	private Call unblockCall;
	
	@Override protected Call getRequestCall()
	{
		// lastId works as a paging cursor: setDatas and onRefreshSuccess set it from the last
		// entry received, so the next call returns the 20 entries after it.
		return RestClient.getBlockList(lastId, 20);
	}
	
	@Override protected ProgressCombineView getProgressCombineView()
	{
		return mProgressCombineView;
	}
	
	@Override protected RecyclerView getRecyclerView()
	{
		return mRecyclerView;
	}
	
	@Override protected SmartRefreshLayout getSmartRefreshLayout()
	{
		return mSmartRefreshLayout;
	}
	
	@Override protected RecyclerView.Adapter getAdapter()
	{
		// The adapter field is assigned here, and setDatas, onRefreshSuccess and unblockUser all
		// call notifyDataSetChanged on it, so it must exist before any data arrives.
		adapter = new BlockListAdapter(mActivity, dataList);
		adapter.setOnItemClickListener(new BlockListAdapter.OnItemClickListener()
		{
			@Override public void onItemClick(int position)
			{
				ConnectionBean connectionBean = (ConnectionBean) dataList.get(position);
				showUserDetail(connectionBean.getUserId());
			}
			
			@Override public void onUnblockClick(int position)
			{
				unblockUser(position);
			}
		});
		return adapter;
	}
	
	@Override public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// This registration is paired with the unregister call in onDestroy, so the event handlers
		// below work only during that span.
		EventUtils.registerEventBus(this);
	}
	
	private void showUserDetail(String userId)
	{
		Intent intent = new Intent(mActivity, UserProfileActivity.class);
		intent.putExtra("INTENT_USER_PROFILE_USER_ID", userId);
		startActivity(intent);
	}
	
	@Override protected void initLayoutManager()
	{
		// Two columns, with 10dp of spacing that also applies at the outer edges.
		mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
		mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, ScreenUtils.dip2px(10.0F), true));
	}
	
	@Override protected void setDatas(List list, ConnectionDataBean bean)
	{
		// The load-more path appends the page to the shared list. An empty page turns load-more
		// off. A non-empty page moves lastId to the last entry, so a page of 20 ending with liked
		// id X makes the next request start after X.
		if(null != bean && null != bean.getData())
		{
			dataList.addAll(bean.getData());
			adapter.notifyDataSetChanged();
			if(bean.getData().size() <= 0)
			{
				mSmartRefreshLayout.setEnableLoadMore(false);
			}
			else
			{
				List<ConnectionBean> connectionBeans = bean.getData();
				lastId = connectionBeans.get(connectionBeans.size() - 1).getLikedId();
			}
		}
	}
	
	@Override protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_i_block_list, container, false);
	}
	
	@Override protected void viewCreated(View rootView, Bundle savedInstanceState)
	{
		super.viewCreated(rootView, savedInstanceState);
	}
	
	@Override protected void onRefreshSuccess(ConnectionDataBean bean)
	{
		super.onRefreshSuccess(bean);
		// When a refresh returns entries, the list is replaced, load-more is turned back on and
		// the cursor is reset to the last entry. When it returns none, the grid is hidden and the
		// custom view is shown instead.
		if(null != bean && null != bean.getData())
		{
			if(bean.getData().size() == 0)
			{
				mRecyclerView.setVisibility(View.GONE);
				mProgressCombineView.showCustom();
			}
			else
			{
				mProgressCombineView.showContent();
				List<ConnectionBean> connectionBeans = bean.getData();
				this.dataList.clear();
				this.dataList.addAll(connectionBeans);
				adapter.notifyDataSetChanged();
				mSmartRefreshLayout.setEnableLoadMore(true);
				mRecyclerView.setVisibility(View.VISIBLE);
				lastId = connectionBeans.get(connectionBeans.size() - 1).getLikedId();
			}
	
		}
	}
	
	/**
	 * Whether a user was blocked or unblocked on another screen, the same full refresh reloads the
	 * list from the first page.
	 */
	@Subscribe public void unBlockUserEvent(UnBlockUserEvent unBlockUserEvent)
	{
		onRefresh(mSmartRefreshLayout);
	}
	
	@Subscribe public void blockUserEvent(BlockUserEvent blockUserEvent)
	{
		onRefresh(mSmartRefreshLayout);
	}
	
	private void unblockUser(int position)
	{
		openLoadingDialog();
		// The position is captured when the request is sent, and the success callback removes that
		// same index from the list.
		unblockCall = RestClient.unblock(((ConnectionBean) dataList.get(position)).getUserId());
		unblockCall.enqueue(new CustomCallBack()
		{
			@Override public void onSuccess(Call call, BaseBean baseBean)
			{
				dataList.remove(position);
				adapter.notifyDataSetChanged();
				if(dataList.size() == 0)
				{
					// When the last blocked user has been removed, the custom view is shown, just
					// as it is after an empty refresh.
					mProgressCombineView.showCustom();
				}
			}
			
			@Override public void onError(BaseBean baseBean)
			{
			}
			
			@Override public void onFinish(Call call)
			{
				super.onFinish(call);
				// onFinish closes the loading dialog opened at the start of unblockUser, whatever
				// the outcome.
				closeLoadingDialog();
			}
		});
	}
	
	@Override public void onDestroy()
	{
		super.onDestroy();
		if(null != unblockCall)
		{
			unblockCall.cancel();
		}
		EventUtils.unregisterEventBus(this);
	}
}
