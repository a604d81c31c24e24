package com.norvevio.blackdating.dataload;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.http.CustomCallBack;
import com.galbeto.datinglibrary.app.App;
import com.galbeto.datinglibrary.app.BaseFragment;
import com.galbeto.datinglibrary.bean.BaseBean;
import com.galbeto.datinglibrary.utils.NetworkUtil;
import com.galbeto.datinglibrary.utils.ToastUtils;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.galbeto.datinglibrary.view.ProgressCombineView;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public abstract class DataLoadFragment<S extends BaseBean> extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    protected int mPageNum = 1;
    protected List dataList = new ArrayList();
    protected String lastId;

    protected RecyclerView mRecyclerView;
    protected SmartRefreshLayout mSmartRefreshLayout;
    protected RecyclerView.Adapter mBaseAdapter;
    protected ProgressCombineView mProgressCombineView;
    protected boolean isLoading = false;
    protected Call requestCall;


    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {

        mProgressCombineView = getProgressCombineView();
        mProgressCombineView.showLoading();
        mRecyclerView = getRecyclerView();

        mSmartRefreshLayout = getSmartRefreshLayout();

        mSmartRefreshLayout.setOnRefreshListener(this);
        mSmartRefreshLayout.setOnLoadMoreListener(this);

        MaterialHeader header = new MaterialHeader(mActivity);
        header.setColorSchemeColors(ViewUtils.getColor(R.color.colorPrimary), ViewUtils.getColor(R.color.colorPrimary), ViewUtils.getColor(R.color.colorPrimary), ViewUtils.getColor(R.color.colorPrimary));
        mSmartRefreshLayout.setRefreshHeader(header);
        mBaseAdapter = getAdapter();

        mRecyclerView.setAdapter(mBaseAdapter);

        initLayoutManager();

        onRefresh(mSmartRefreshLayout);

    }

    protected abstract ProgressCombineView getProgressCombineView();

    protected abstract SmartRefreshLayout getSmartRefreshLayout();

    protected abstract RecyclerView getRecyclerView();

    protected abstract RecyclerView.Adapter getAdapter();

    protected abstract void initLayoutManager();

    protected abstract Call getRequestCall();

    protected abstract void setDatas(List dataList, S bean);

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        reSetParams();
        if (getActivity() == null) {
            return;
        }

        getList();

    }

    protected void getList() {
        requestCall = getRequestCall();


        requestCall.enqueue(new CustomCallBack<S>() {

            @Override
            public void onSuccess(Call<S> call, S bean) {
                isLoading = false;
                mSmartRefreshLayout.setEnableLoadMore(true);

                onRefreshSuccess(bean);
            }

            @Override
            public void onError(BaseBean errorBean) {
                isLoading = false;
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mProgressCombineView.showLoading();
                        onRefresh(mSmartRefreshLayout);
                    }
                });
            }

            @Override
            public void onFailure(Call<S> call, Throwable t) {
                super.onFailure(call, t);
                isLoading = false;
                if (dataList != null && dataList.size() > 0) {
                    mProgressCombineView.showContent();
                } else {
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mProgressCombineView.showLoading();
                            onRefresh(mSmartRefreshLayout);
                        }
                    });
                }

            }

            @Override
            public void onFinish(Call<S> call) {
                super.onFinish(call);
                isLoading = false;
                mSmartRefreshLayout.finishRefresh();

            }
        });
    }

    protected void onRefreshSuccess(S bean) {
        reSetParams();
    }


    public void showView() {
        if (getActivity() == null || mBaseAdapter == null) {
            return;
        }
        if (dataList.size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            mProgressCombineView.showCustom();
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mProgressCombineView.showContent();
        }
    }

    protected void reSetParams() {
        lastId = "0";
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        requestCall = getRequestCall();

        requestCall.enqueue(new CustomCallBack<S>() {

            @Override
            public void onSuccess(Call<S> call, S bean) {
                onLoadMoreSuccess(bean);
            }

            @Override
            public void onError(BaseBean errorBean) {
            }

            @Override
            public void onFinish(Call<S> call) {
                super.onFinish(call);
                mSmartRefreshLayout.finishLoadMore();
            }
        });
    }

    protected void onLoadMoreSuccess(S bean) {
        setDatas(dataList, bean);
        mBaseAdapter.notifyDataSetChanged();
    }

    protected void showNetWorkTip() {

        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDestroy() {
        if (requestCall != null) {
            requestCall.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mActivity == null) {
            return;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (mActivity == null) {
            return;
        }
    }

    /**
     * 得到分割线
     */
    public RecyclerView.ItemDecoration getRecyclerViewDivider(int resId) {
        DividerItemDecoration divider = new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(resId));
        return divider;
    }

}
