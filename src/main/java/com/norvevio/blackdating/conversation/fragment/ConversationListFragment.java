package com.norvevio.blackdating.conversation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.app.TgerApp;
import com.norvevio.blackdating.bean.ChatMessageBean;
import com.norvevio.blackdating.bean.ChatMessageListBean;
import com.norvevio.blackdating.bean.ConversationDataBean;
import com.norvevio.blackdating.bean.ConversationItemBean;
import com.norvevio.blackdating.bean.UnreadMessageCountBean;
import com.norvevio.blackdating.conversation.activity.ConversationActivity;
import com.norvevio.blackdating.conversation.adapter.ConversationListAdapter;
import com.norvevio.blackdating.dataload.DataLoadFragment;
import com.norvevio.blackdating.db.MessageCountDbHelper;
import com.norvevio.blackdating.db.MessageDbHelper;
import com.norvevio.blackdating.dialog.AlterDialog;
import com.norvevio.blackdating.event.BlockUserEvent;
import com.norvevio.blackdating.event.ReceiveNewMessageEvent;
import com.norvevio.blackdating.event.RefreshRedPointEvent;
import com.norvevio.blackdating.greendao.ChatMessageBeanDao;
import com.norvevio.blackdating.greendao.UnreadMessageCountBeanDao;
import com.norvevio.blackdating.http.CustomCallBack;
import com.norvevio.blackdating.http.RestClient;
import com.norvevio.blackdating.view.RecyclerViewNoBugLinearLayoutManager;
import com.galbeto.datinglibrary.bean.BaseBean;
import com.galbeto.datinglibrary.menu.MenuItemEnum;
import com.galbeto.datinglibrary.utils.EventUtils;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.galbeto.datinglibrary.view.ProgressCombineView;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import retrofit2.Call;

/**
 * 会话列表: the conversations of the chat tab, newest first, with the unread counts stored on this
 * device. A tap opens the chat and clears its count; a long press offers to delete it.
 */
public class ConversationListFragment extends DataLoadFragment<ConversationDataBean> {

    @BindViewById
    private SmartRefreshLayout mSmartRefreshLayout;
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private RecyclerView mRecyclerView;
    private ConversationListAdapter adapter;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_conversation_list, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        EventUtils.registerEventBus(this);
    }

    @Override
    protected Call getRequestCall() {
        return RestClient.getChatList(mPageNum);
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return mProgressCombineView;
    }

    @Override
    protected SmartRefreshLayout getSmartRefreshLayout() {
        return mSmartRefreshLayout;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        adapter = new ConversationListAdapter(mActivity, dataList);
        adapter.setOnItemClickListener(new ConversationListAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                openConversation((ConversationItemBean) dataList.get(position));
            }

            @Override
            public void onItemLongClick(int position) {
                confirmDelete((ConversationItemBean) dataList.get(position));
            }
        });
        return adapter;
    }

    @Override
    protected void initLayoutManager() {
        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(mActivity));
    }

    @Override
    protected void reSetParams() {
        super.reSetParams();
        mPageNum = 1;
    }

    @Override
    protected void onRefreshSuccess(ConversationDataBean bean) {
        super.onRefreshSuccess(bean);
        dataList.clear();
        setDatas(dataList, bean);
        showView();
        loadNewMessages();
    }

    /**
     * Messages that came while no chat screen was open: each adds to its sender's unread count,
     * which the rows and the bottom bar's badge show.
     */
    private void loadNewMessages() {
        RestClient.getNewMessage().enqueue(new CustomCallBack<ChatMessageListBean>() {
            @Override
            public void onSuccess(Call<ChatMessageListBean> call, ChatMessageListBean bean) {
                if (bean == null || bean.getData() == null || bean.getData().isEmpty()) {
                    return;
                }
                for (ChatMessageBean message : bean.getData()) {
                    String userId = message.getSender().getUserId();
                    MessageCountDbHelper.saveMessageCount(new UnreadMessageCountBean(userId, unreadCount(userId) + 1, selfUserId()));
                }
                for (Object item : dataList) {
                    ((ConversationItemBean) item).setLocalNewNumber(unreadCount(((ConversationItemBean) item).getUserId()));
                }
                adapter.notifyDataSetChanged();
                EventUtils.post(new RefreshRedPointEvent(MenuItemEnum.CHAT));
            }

            @Override
            public void onError(BaseBean bean) {
            }
        });
    }

    @Override
    protected void setDatas(List list, ConversationDataBean bean) {
        if (bean == null || bean.getData() == null || bean.getData().isEmpty()) {
            mSmartRefreshLayout.setEnableLoadMore(false);
            return;
        }
        for (ConversationItemBean item : bean.getData()) {
            item.setLocalNewNumber(unreadCount(item.getUserId()));
            list.add(item);
        }
        mPageNum++;
        adapter.notifyDataSetChanged();
    }

    private int unreadCount(String userId) {
        List<UnreadMessageCountBean> counts = MessageCountDbHelper.getMessageCountById(userId, selfUserId());
        return counts == null || counts.isEmpty() ? 0 : counts.get(0).getCount();
    }

    private String selfUserId() {
        return TgerApp.getCurrentUser().getData().getUserId();
    }

    private void openConversation(ConversationItemBean item) {
        if (item.getLocalNewNumber() > 0) {
            item.setLocalNewNumber(0);
            MessageCountDbHelper.saveMessageCount(new UnreadMessageCountBean(item.getUserId(), 0, selfUserId()));
            adapter.notifyDataSetChanged();
            EventUtils.post(new RefreshRedPointEvent(MenuItemEnum.CHAT));
        }
        Intent intent = new Intent(mActivity, ConversationActivity.class);
        intent.putExtra("INTENT_CHAT_USER_ID", item.getUserId());
        intent.putExtra("INTENT_CHAT_ROOM_ID", item.getRoomId());
        intent.putExtra("INTENT_CHAT_CHAT_USER_NAME", item.getUsername());
        intent.putExtra("INTENT_CHAT_CHAT_AVATAR_URL", item.getAvatar());
        startActivity(intent);
    }

    private void confirmDelete(final ConversationItemBean item) {
        AlterDialog dialog = new AlterDialog(mActivity);
        dialog.setContent(ViewUtils.getString(R.string.label_delete_conversation_tip));
        dialog.setNavigationOptionText(ViewUtils.getString(R.string.label_cancel));
        dialog.setPositiveOptionText(ViewUtils.getString(R.string.label_delete_conversation));
        dialog.setOnOptionClickListener(new AlterDialog.OnOptionClickListener() {
            @Override
            public void optionPositiveOnclick() {
                RestClient.deleteConversation(item.getUserId()).enqueue(new CustomCallBack() {
                    @Override
                    public void onSuccess(Call call, BaseBean bean) {
                        removeConversation(item.getUserId());
                        forgetConversation(item);
                    }

                    @Override
                    public void onError(BaseBean bean) {
                    }
                });
            }

            @Override
            public void optionNavigationOnclick() {
            }
        });
        dialog.show();
    }

    /**
     * A deleted conversation takes its stored messages and its unread count with it.
     */
    private void forgetConversation(ConversationItemBean item) {
        MessageDbHelper.getDao().queryBuilder().where(ChatMessageBeanDao.Properties.ChatroomId.eq(item.getRoomId()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        MessageCountDbHelper.getDao().queryBuilder().where(UnreadMessageCountBeanDao.Properties.UserId.eq(item.getUserId()),
                UnreadMessageCountBeanDao.Properties.SelfUserId.eq(selfUserId())).buildDelete().executeDeleteWithoutDetachingEntities();
        EventUtils.post(new RefreshRedPointEvent(MenuItemEnum.CHAT));
    }

    private void removeConversation(String userId) {
        for (int i = 0; i < dataList.size(); i++) {
            if (userId.equals(((ConversationItemBean) dataList.get(i)).getUserId())) {
                dataList.remove(i);
                break;
            }
        }
        adapter.notifyDataSetChanged();
        showView();
    }

    /**
     * A message sent or received moves its conversation to the top with the new last message. A
     * conversation not listed yet is loaded from the server, as the message carries no gender.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveNewMessage(ReceiveNewMessageEvent event) {
        if (adapter == null) {
            return;
        }
        ConversationItemBean item = event.itemBean;
        ConversationItemBean old = null;
        for (int i = 0; i < dataList.size() && old == null; i++) {
            if (((ConversationItemBean) dataList.get(i)).getUserId().equals(item.getUserId())) {
                old = (ConversationItemBean) dataList.remove(i);
            }
        }
        if (old == null) {
            onRefresh(mSmartRefreshLayout);
            return;
        }
        if (item.getGender() == null) {
            item.setGender(old.getGender());
        }
        item.setLocalNewNumber(unreadCount(item.getUserId()));
        dataList.add(0, item);
        adapter.notifyDataSetChanged();
        showView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlockUser(BlockUserEvent event) {
        if (adapter != null) {
            removeConversation(event.userId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtils.unregisterEventBus(this);
    }
}
