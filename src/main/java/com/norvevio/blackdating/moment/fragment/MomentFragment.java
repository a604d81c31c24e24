/*
 * Shows a paged, pull-to-refresh list of moments. It is either the general feed or, when setUserId
 * has been given a non-empty id, that one user's moments. The DataLoadFragment base drives loading
 * through getRequestCall, setDatas, onRefreshSuccess and onLoadMoreSuccess, while this class keeps
 * dataList and mAdapter in step with what the server returns. Likes change the list at once and
 * are then sent to the server; delete, block and report go through dialogs first. EventBus
 * handlers, registered in viewCreated and unregistered in onDestroy, patch dataList by moment id
 * or user id when moments or users change on other screens.
 */
package com.norvevio.blackdating.moment.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.app.TgerApp;
import com.norvevio.blackdating.bean.MomentBean;
import com.norvevio.blackdating.bean.MomentDataBean;
import com.norvevio.blackdating.bean.MomentLiker;
import com.norvevio.blackdating.dataload.DataLoadFragment;
import com.norvevio.blackdating.dialog.AlterDialog;
import com.norvevio.blackdating.dialog.EditMomentDialog;
import com.norvevio.blackdating.dialog.ReportAndBlockDialog;
import com.norvevio.blackdating.dialog.ReportDialog;
import com.norvevio.blackdating.event.AddMomentCommentEvent;
import com.norvevio.blackdating.event.BlockMomentEvent;
import com.norvevio.blackdating.event.BlockUserEvent;
import com.norvevio.blackdating.event.DeleteMomentEvent;
import com.norvevio.blackdating.event.EditAdSuccessEvent;
import com.norvevio.blackdating.event.LikeMomentEvent;
import com.norvevio.blackdating.event.MomentUpdateEvent;
import com.norvevio.blackdating.event.PublishMomentEvent;
import com.norvevio.blackdating.event.RefreshRedPointEvent;
import com.norvevio.blackdating.http.CustomCallBack;
import com.norvevio.blackdating.http.RestClient;
import com.norvevio.blackdating.moment.activity.DetailMomentActivity;
import com.norvevio.blackdating.moment.activity.EditMomentActivity;
import com.norvevio.blackdating.moment.activity.NotificationActivity;
import com.norvevio.blackdating.moment.activity.PublishMomentActivity;
import com.norvevio.blackdating.moment.adapter.MomentAdapter;
import com.norvevio.blackdating.view.RecyclerViewNoBugLinearLayoutManager;
import com.galbeto.datinglibrary.bean.BaseBean;
import com.galbeto.datinglibrary.menu.MenuItemEnum;
import com.galbeto.datinglibrary.utils.EventUtils;
import com.galbeto.datinglibrary.utils.ToastUtils;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.galbeto.datinglibrary.view.ProgressCombineView;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import retrofit2.Call;

public class MomentFragment extends DataLoadFragment<MomentDataBean> {
    @BindViewById
    private ProgressCombineView mProgressCombineView;

    @BindViewById
    private RecyclerView mRecyclerView;

    @BindViewById
    private SmartRefreshLayout mSmartRefreshLayout;

    @BindViewById
    private View ivAddMoment;

    @BindViewById
    private View rlTitle;

    @BindViewById
    private ImageView ivNotification;

    @BindViewById
    private TextView tvNotice;

    /**
     * Created on the first qualifying RefreshRedPointEvent and reused after that, so only one
     * badge is ever bound to ivNotification.
     */
    private Badge momentBadge;

    /**
     * Holds only the latest like request; a newer like replaces it, and onDestroy cancels whatever
     * is held here.
     */
    private Call likeMomentCall;

    private Call unlikeMomentCall;

    private Call reportUserCall;

    private Call blockMomentCall;

    /**
     * Set by deleteMoment and cancelled in onDestroy if still held.
     */
    private Call deleteMomentCall;

    private MomentAdapter mAdapter;

    /**
     * Null or empty selects the general feed and shows the title bar; any other value loads only
     * that user's moments. It is read on every request and in viewCreated, so it must be set
     * before the view is created.
     */
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_moment, container, false);
    }

    @Override
    protected void viewCreated(View rootView, Bundle savedInstanceState) {
        super.viewCreated(rootView, savedInstanceState);
        // The title bar is hidden when the fragment shows a single user's moments.
        if(!TextUtils.isEmpty(userId)){
            rlTitle.setVisibility(View.GONE);
        }else {
            rlTitle.setVisibility(View.VISIBLE);
        }
        // The handlers below change dataList and call mAdapter, so they depend on getAdapter
        // having already run through the base class.
        EventUtils.registerEventBus(this);
    }

    @Override
    protected Call getRequestCall() {
        if (!TextUtils.isEmpty(userId)) {
            // The page number is sent as a string. reSetParams puts it back to 1, and each
            // successful refresh or load-more adds one. For example, a refresh fetches page 1 and
            // leaves mPageNum at 2, so the next load-more asks for page 2.
            return RestClient.getUserMomentList("" + mPageNum, userId);
        } else {
            return RestClient.getMomentList("" + mPageNum);
        }
    }

    @Override
    protected void reSetParams() {
        // Restarts paging so that the next getRequestCall asks for the first page.
        mPageNum = 1;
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
        // The adapter is given the same dataList the fragment edits, so every change below becomes
        // visible once notifyDataSetChanged is called.
        mAdapter = new MomentAdapter(mContext, dataList);
        mAdapter.setOnMomentItemListener(new MomentAdapter.OnMomentItemListener() {
            @Override
            public void onCommentClick(int position) {
                // The position from the adapter is used as a direct index into dataList, so it is
                // only valid while the list has not changed since the row was bound.
                MomentBean itemBean = (MomentBean) dataList.get(position);
                Intent intent = new Intent(mActivity, DetailMomentActivity.class);
                intent.putExtra("INTENT_MOMENT_INFO", itemBean);
                // Tells the detail screen that it was opened from the comment button rather than
                // from the row itself.
                intent.putExtra("INTENT_MOMENT_IS_COMMENT", true);
                startActivity(intent);

            }

            @Override
            public void onLikeClick(int position) {
                MomentBean itemBean = (MomentBean) dataList.get(position);
                // Builds a liker entry for the current user. List.remove(Object) later drops a
                // stored entry only if MomentLiker's equals treats it as equal to this new object.
                MomentLiker momentLiker = new MomentLiker();
                momentLiker.setUser_id(TgerApp.getCurrentUser().getDetailBean().getUserId());
                momentLiker.setAvatar(TgerApp.getCurrentUser().getDetailBean().getAvatar());
                // This is an optimistic toggle. A liked moment (1) becomes 0 and its count drops
                // by one; otherwise it becomes 1 and the count rises, e.g. 5 likes becomes 6. The
                // request is sent afterwards, and its callbacks never touch the list.
                if (itemBean.getLiked() == 1) {
                    itemBean.setLiked(0);
                    itemBean.getLikers().remove(momentLiker);
                    itemBean.setLikedCnt(itemBean.getLikedCnt() - 1);
                    unlikeMoment(itemBean.getId());
                } else {
                    itemBean.setLiked(1);
                    itemBean.getLikers().add(momentLiker);
                    itemBean.setLikedCnt(itemBean.getLikedCnt() + 1);
                    likeMoment(itemBean.getId());

                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onMoreClick(int position) {
                MomentBean itemBean = (MomentBean) dataList.get(position);
                // If the author id matches the current user's id, the edit/delete dialog is shown;
                // for anyone else's moment, block and report are offered.
                if (itemBean.getUserId().equals(TgerApp.getCurrentUser().getData().getUserId())) {
                    showEditMomentDialog(position);
                } else {
                    ReportAndBlockDialog dialog = new ReportAndBlockDialog(mActivity, false);
                    dialog.setBlockAndReportListener(new ReportAndBlockDialog.BlockAndReportListener() {
                        @Override
                        public void blockClick() {
                            // Starts the block request, then closes the choice dialog; blockMoment
                            // shows its own loading dialog.
                            blockMoment(position);
                            dialog.dismiss();
                        }

                        @Override
                        public void reportClick() {
                            showReportDialog(position);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }

            }

            @Override
            public void onItemClick(int position) {
                MomentBean itemBean = (MomentBean) dataList.get(position);
                Intent intent = new Intent(mActivity, DetailMomentActivity.class);
                intent.putExtra("INTENT_MOMENT_INFO", itemBean);
                startActivity(intent);
            }
        });
        return mAdapter;
    }

    private void showEditMomentDialog(final int position) {
        EditMomentDialog editMomentDialog = new EditMomentDialog(mActivity);
        editMomentDialog.setOnEditMomentOptionListener(new EditMomentDialog.OnEditMomentOptionListener() {
            @Override
            public void editMoment() {
                // The item is read again when "edit" is chosen, using the position captured when
                // the dialog was opened.
                MomentBean itemBean = (MomentBean) dataList.get(position);
                Intent intent = new Intent(mActivity, EditMomentActivity.class);
                intent.putExtra("INTENT_MOMENT_DETAIL", itemBean);
                startActivity(intent);
            }

            @Override
            public void deleteMoment() {
                showDeleteMomentDialog(position);
            }
        });
        editMomentDialog.show();
    }

    private void showDeleteMomentDialog(final int position) {
        // Asks for confirmation. Only the positive option calls deleteMoment; the other option's
        // callback does nothing.
        AlterDialog dialog = new AlterDialog(mActivity);
        dialog.setContent(ViewUtils.getString(R.string.label_delete_moment_tip));
        dialog.setNavigationOptionText(ViewUtils.getString(R.string.label_cancel));
        dialog.setPositiveOptionText(ViewUtils.getString(R.string.label_delete_moment));
        dialog.setOnOptionClickListener(new AlterDialog.OnOptionClickListener() {
            @Override
            public void optionPositiveOnclick() {
                deleteMoment(position);
            }

            @Override
            public void optionNavigationOnclick() {

            }
        });
        dialog.show();
    }

    private void deleteMoment(final int position) {
        openLoadingDialog();
        // The bean is captured before the request, so the success callback posts the id of the
        // moment that was actually chosen, even if the list shifts while the request is in flight.
        final MomentBean itemBean = (MomentBean) dataList.get(position);
        deleteMomentCall = RestClient.deleteMoment(itemBean.getId());
        deleteMomentCall.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean resultBean) {
                // Posts the event instead of editing dataList here. This fragment's own
                // deleteMomentEvent handler, and any other subscriber, then removes the moment by
                // id.
                EventUtils.post(new DeleteMomentEvent(itemBean.getId()));
            }

            @Override
            public void onFinish(Call call) {
                super.onFinish(call);
                // onFinish closes the loading dialog that was opened before the request.
                closeLoadingDialog();
            }

            @Override
            public void onError(BaseBean resultBean) {

            }
        });
    }

    /**
     * On success the entry with the blocked moment's id is removed directly, wherever the list has
     * moved it meanwhile. No event is posted.
     */
    private void blockMoment(final int position) {
        openLoadingDialog();
        // Only the id is captured, because the removal is done by id once the response arrives.
        final String momentId = ((MomentBean) dataList.get(position)).getId();
        blockMomentCall = RestClient.blockMoment(momentId);
        blockMomentCall.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean resultBean) {
                // Calls the handler directly instead of posting through EventBus, so no other
                // subscriber is notified.
                deleteMomentEvent(new DeleteMomentEvent(momentId));
            }


            @Override
            public void onFinish(Call call) {
                super.onFinish(call);
                closeLoadingDialog();
            }

            @Override
            public void onError(BaseBean resultBean) {

            }
        });
    }

    private void showReportDialog(int position) {
        // The report targets the moment's author, not the moment itself.
        final MomentBean itemBean = (MomentBean) dataList.get(position);
        ReportDialog reportDialog = new ReportDialog(mActivity);
        reportDialog.setReasonItemClickListener(new ReportDialog.reasonItemClickListener() {
            @Override
            public void itemClick(String reason, int reasonType) {
                reportUser(itemBean.getUserId(), reason, reasonType);
            }
        });
        reportDialog.show();
    }

    private void reportUser(String userId, String reason, int reasonType) {
        // RestClient.reportUser takes the reason type before the reason text, the reverse of this
        // method's parameters.
        reportUserCall = RestClient.reportUser(userId, reasonType, reason);
        reportUserCall.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean resultBean) {
                // The only feedback is a success toast; there is no loading dialog for reporting.
                ToastUtils.textToast(R.string.label_report_user_success);
            }

            @Override
            public void onError(BaseBean resultBean) {

            }
        });
    }

    private void likeMoment(String momentId) {
        // Sends the like only; onLikeClick has already updated the bean and refreshed the adapter.
        likeMomentCall = RestClient.likeMoment(momentId);
        likeMomentCall.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean resultBean) {

            }

            @Override
            public void onError(BaseBean resultBean) {

            }
        });
    }

    private void unlikeMoment(String momentId) {
        // Sends the unlike only; onLikeClick has already removed the liker and lowered the count.
        unlikeMomentCall = RestClient.unlikeMoment(momentId);
        unlikeMomentCall.enqueue(new CustomCallBack() {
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
        // Sets up a vertical list with the moment divider drawable drawn between items.
        LinearLayoutManager linearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        RecyclerView.ItemDecoration itemDecoration = getRecyclerViewDivider(R.drawable.moment_recyclerview_divider);
        mRecyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    protected void setDatas(List refreshData, MomentDataBean bean) {
        // A null bean or null data leaves both the list and the load-more state as they were.
        if (bean == null || bean.getData() == null)
            return;

        dataList.addAll(bean.getData());
        mAdapter.notifyDataSetChanged();
        // An empty page turns load-more off. Otherwise the last item's id is kept in lastId, e.g.
        // a page ending with id "90" sets lastId to "90".
        if (bean.getData().size() <= 0) {
            mSmartRefreshLayout.setEnableLoadMore(false);
        } else {
            List<MomentBean> itemList = bean.getData();
            //保存lastId为下一页加载准备
            lastId = itemList.get(itemList.size() - 1).getId();
        }
    }

    @Override
    protected void onRefreshSuccess(MomentDataBean bean) {
        super.onRefreshSuccess(bean);

        if (bean != null && bean.getData() != null) {
            // An empty first page hides the list and shows the custom placeholder in
            // ProgressCombineView.
            if (bean.getData().size() == 0) {
                //显示没有数据的占位面
                mRecyclerView.setVisibility(View.GONE);
                mProgressCombineView.showCustom();
            } else {
                //显示Recyclerview
                mProgressCombineView.showContent();
                List<MomentBean> itemList = bean.getData();
                // A non-empty first page replaces the whole list and turns load-more back on,
                // since setDatas may have turned it off at the end of the previous round.
                dataList.clear();
                dataList.addAll(itemList);
                mAdapter.notifyDataSetChanged();
                mSmartRefreshLayout.setEnableLoadMore(true);
                mRecyclerView.setVisibility(View.VISIBLE);
                //保存lastId为下一页加载准备
                lastId = itemList.get(itemList.size() - 1).getId();
                // After page 1 loads, mPageNum becomes 2.
                mPageNum++;
            }
        }
        // This runs even when bean or its data is null. The add button is hidden, with the generic
        // no-data text, only when viewing another user's moments; the general feed and the current
        // user's own moments keep the button and use the no-moment text.
        if(!TextUtils.isEmpty(userId)&&!userId.equals(TgerApp.getCurrentUser().getData().getUserId())){
            ivAddMoment.setVisibility(View.GONE);
            tvNotice.setText(ViewUtils.getString(R.string.label_no_data));
        }else{
            ivAddMoment.setVisibility(View.VISIBLE);
            tvNotice.setText(ViewUtils.getString(R.string.label_no_moment_data));
        }
    }

    @Override
    protected void onLoadMoreSuccess(MomentDataBean bean) {
        super.onLoadMoreSuccess(bean);
        // Moves to the next page once a load-more succeeds, matching the increment after a
        // refresh.
        mPageNum++;
    }

    @Subscribe
    public void addMomentCommentEvent(AddMomentCommentEvent event) {
        if (event == null)
            return;
        for (int i = 0; i < dataList.size(); i++) {
            // Replaces the first entry with the same id by the event's bean; the adapter is
            // refreshed only when a match is found.
            if (((MomentBean) dataList.get(i)).getId().equals(event.momentBean.getId())) {
                dataList.set(i, event.momentBean);
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe
    public void blockMomentEvent(BlockMomentEvent event) {
        if (event == null)
            return;
        // A blocked moment is handled just like a deleted one: it is removed by id.
        deleteMomentEvent(new DeleteMomentEvent(event.momentId));

    }

    /**
     * EventBus delivers by parameter type, so this overload receives BlockUserEvent while the
     * method above receives BlockMomentEvent.
     */
    @Subscribe
    public void blockMomentEvent(BlockUserEvent event) {
        if (event == null)
            return;
        dealWithBlock(event.userId);
    }

    @Subscribe
    public void momentUpdateEvent(MomentUpdateEvent event) {
        if (event == null)
            return;
        for (int i = 0; i < dataList.size(); i++) {
            // Replaces the first matching entry; unlike the comment handler, it refreshes the
            // adapter whether or not a match was found.
            if (((MomentBean) dataList.get(i)).getId().equals(event.momentBean.getId())) {
                dataList.set(i, event.momentBean);
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The first loop removes every moment whose author is userId. The second loop
     * removes, from each remaining moment, the first liker entry for that user. likedCnt is not
     * changed.
     */
    private void dealWithBlock(String userId) {
        for (int i = 0; i < dataList.size(); i++) {
            if (((MomentBean) dataList.get(i)).getUserId().equals(userId)) {
                // The index is stepped back so the element that shifts into slot i is checked
                // next. For authors [A, A, B], blocking A removes both A entries and keeps B.
                dataList.remove(i--);
                mAdapter.notifyDataSetChanged();
            }
        }
        for (int i = 0; i < dataList.size(); i++) {
            MomentBean itemBean = (MomentBean) dataList.get(i);
            for (int k = 0; k < itemBean.getLikers().size(); k++) {
                if (itemBean.getLikers().get(k).getUser_id().equals(userId)) {
                    itemBean.getLikers().remove(k);
                    mAdapter.notifyDataSetChanged();
                    // Stops after the first matching liker in each moment, then moves on to the
                    // next moment.
                    break;
                }
            }

        }
    }

    @Subscribe
    public void deleteMomentEvent(DeleteMomentEvent event) {
        if (event == null)
            return;
        for (int i = 0; i < dataList.size(); i++) {
            // Only the first entry with that id is removed; the adapter is refreshed only if one
            // was found.
            if (((MomentBean) dataList.get(i)).getId().equals(event.momentId)) {
                dataList.remove(i);
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe
    public void likeMomentEvent(LikeMomentEvent event) {
        if (event == null)
            return;
        for (int i = 0; i < dataList.size(); i++) {
            MomentBean itemBean = (MomentBean) dataList.get(i);
            if (itemBean.getId().equals(event.momentBean.getId())) {
                // Copies only the like state (flag, count and liker list) into the local bean and
                // keeps its other fields.
                itemBean.setLiked(event.momentBean.getLiked());
                itemBean.setLikedCnt(event.momentBean.getLikedCnt());
                itemBean.setLikers(event.momentBean.getLikers());
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe
    public void publishMomentEvent(PublishMomentEvent event) {
        if (event == null)
            return;
        // Starts the refresh layout's refresh so the list reloads from the server.
        mSmartRefreshLayout.autoRefresh();
    }

    @Subscribe
    public void editAdSuccessEvent(EditAdSuccessEvent event) {
        if (event == null)
            return;
        // Refreshes the general feed (userId null) and the current user's own moments.
        if (userId == null || TgerApp.getCurrentUser().getData().getUserId().equals(userId)) {
            mSmartRefreshLayout.autoRefresh();
        }
    }

    @Subscribe
    public void showRedPoint(RefreshRedPointEvent event) {
        // Only CONNECTION events update the badge. Zero passes the check too, so the badge number
        // is also set to 0.
        if (event.menuType == MenuItemEnum.CONNECTION) {
            if (TgerApp.getNumberPointBean().getNewNotification() >= 0) {
                if (momentBadge == null) {
                    // The first time, the badge is bound to ivNotification at its top-end corner
                    // with no extra offset.
                    momentBadge = new QBadgeView(mActivity).bindTarget(ivNotification)
                            .setBadgeGravity(Gravity.END | Gravity.TOP)
                            .setGravityOffset(0, 0, false)
                            .setBadgeNumber(TgerApp.getNumberPointBean().getNewNotification());
                } else {
                    momentBadge.setBadgeNumber(TgerApp.getNumberPointBean().getNewNotification());
                }
            }
        }
    }

    @Override
    @OnClickEvent(ids = {"ivAddMoment", "ivNotification"})
    public void onClick(View view) {
        // The two handled ids match the view names listed in the OnClickEvent annotation; any
        // other id is ignored.
        switch (view.getId()) {
            case R.id.ivAddMoment:
                startActivity(new Intent(mActivity, PublishMomentActivity.class));
                break;
            case R.id.ivNotification:
                startActivity(new Intent(mActivity, NotificationActivity.class));
                break;
        }
    }


    @Override
    public void onDestroy() {
        // Cancels the pending like, unlike, report and delete requests before unregistering, so
        // their callbacks do not reach a destroyed fragment.
        super.onDestroy();
        if (likeMomentCall != null) {
            likeMomentCall.cancel();
        }
        if (unlikeMomentCall != null) {
            unlikeMomentCall.cancel();
        }
        if (reportUserCall != null) {
            reportUserCall.cancel();
        }
        if (deleteMomentCall != null) {
            deleteMomentCall.cancel();
        }
        EventUtils.unregisterEventBus(this);
    }
}
