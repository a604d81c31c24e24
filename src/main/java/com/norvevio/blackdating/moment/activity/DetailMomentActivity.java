/*
 * Shows one moment (author, text, photos, likes and comments) and lets the user like it, comment,
 * page through comments, delete their own moment or comments, and report or block others. The
 * screen starts either from a MomentBean passed in the intent or from an id alone, in which case
 * getMomentDetail loads the bean before initView and initCommentList run. Every handler reads and
 * edits the shared momentBean and commentList; likes, comments and deletions change local state
 * first or after the server answers, then post bus events so other screens update. Pending
 * Retrofit calls are kept in fields so onDestroy can cancel them, and the activity listens for
 * block events to drop content or close itself.
 */
package com.norvevio.blackdating.moment.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.app.TgerApp;
import com.norvevio.blackdating.bean.CommentResultDataBean;
import com.norvevio.blackdating.bean.MomentBean;
import com.norvevio.blackdating.bean.MomentCommentBean;
import com.norvevio.blackdating.bean.MomentCommentDataBean;
import com.norvevio.blackdating.bean.MomentDetailBean;
import com.norvevio.blackdating.bean.MomentLiker;
import com.norvevio.blackdating.bean.UserProfileDetailBean;
import com.norvevio.blackdating.dialog.AlterDialog;
import com.norvevio.blackdating.dialog.ReportAndBlockDialog;
import com.norvevio.blackdating.dialog.ReportDialog;
import com.norvevio.blackdating.event.AddMomentCommentEvent;
import com.norvevio.blackdating.event.BlockMomentEvent;
import com.norvevio.blackdating.event.BlockUserEvent;
import com.norvevio.blackdating.event.DeleteMomentEvent;
import com.norvevio.blackdating.event.LikeMomentEvent;
import com.norvevio.blackdating.event.MomentUpdateEvent;
import com.norvevio.blackdating.http.CustomCallBack;
import com.norvevio.blackdating.http.RestClient;
import com.norvevio.blackdating.moment.adapter.MomentCommentAdapter;
import com.norvevio.blackdating.moment.adapter.MomentLikerAdapter;
import com.norvevio.blackdating.moment.adapter.MomentPhotoAdapter;
import com.norvevio.blackdating.userinfo.activity.UserProfileActivity;
import com.norvevio.blackdating.view.RecyclerViewNoBugLinearLayoutManager;
import com.galbeto.datinglibrary.app.BaseActivity;
import com.galbeto.datinglibrary.bean.BaseBean;
import com.galbeto.datinglibrary.utils.EventUtils;
import com.galbeto.datinglibrary.utils.LoadPhotoUtils;
import com.galbeto.datinglibrary.utils.ScreenUtils;
import com.galbeto.datinglibrary.utils.TimeUtils;
import com.galbeto.datinglibrary.utils.ToastUtils;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.galbeto.datinglibrary.view.ProgressCombineView;
import com.galbeto.datinglibrary.viewinject.annotation.BindLayoutById;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_detail_moment")
public class DetailMomentActivity extends BaseActivity implements OnLoadMoreListener {

    /**
     * flBottom holds the comment input; it stays hidden while a moment opened by id is still
     * loading.
     */
    @BindViewById
    private View lnlLike, flBottom;

    @BindViewById
    private TextView tvContent, tvLike, tvComment, tvTime, tvInfo, tvLikeCount, tvCommentTitle, tvNotice, tvTitle;

    @BindViewById
    private ImageView ivMore;

    @BindViewById
    private EditText etComment;

    private MomentCommentAdapter commentAdapter;
    private MomentLikerAdapter likerAdapter;

    @BindViewById
    private RecyclerView mRecyclerView, rvLikeList, rvPhotoList;

    private MomentBean momentBean;

    @BindViewById
    private SimpleDraweeView sdvPhoto;

    @BindViewById
    private SmartRefreshLayout mSmartRefreshLayout;

    @BindViewById
    private ProgressCombineView mProgressCombineView;

    /**
     * Comment id sent to the server as the paging cursor; it stays at its starting value until a
     * loaded comment list is not empty.
     */
    private String lastId = "0";

    /**
     * Each field keeps the latest call of its kind so onDestroy can cancel it; a new request of
     * the same kind replaces the earlier reference.
     */
    private Call getCommentListCall, likeMomentCall, unlikeMomentCall, reportUserCall, blockMomentCall, deleteMomentCall,
        getMomentDetailCall, blockUserCall;

    /**
     * Backing list for commentAdapter, which is built with it; every edit here is followed by
     * notifyDataSetChanged, and the list is written back to momentBean with setComments.
     */
    private List<MomentCommentBean> commentList = new ArrayList<>();

    /**
     * When true, initMomentLike focuses the input and opens the keyboard.
     */
    private boolean isComment;

    /**
     * Set from the intent when opened by id, otherwise copied from momentBean; the liker adapter
     * also receives it.
     */
    private String momentId;

    @Override
    protected void initUI() {
        tvTitle.setText(ViewUtils.getString(R.string.label_moments));
        tvTitle.setVisibility(View.VISIBLE);

        // Only one of the two sources is expected: a full MomentBean, or an id that has to be
        // loaded.
        momentBean = (MomentBean) getIntent().getSerializableExtra("INTENT_MOMENT_INFO");
        momentId = getIntent().getStringExtra("INTENT_MOMENT_ID");
        isComment = getIntent().getBooleanExtra("INTENT_MOMENT_IS_COMMENT", false);

        // Pull-to-refresh is off; only load-more at the bottom fetches further comment pages.
        mSmartRefreshLayout.setEnableRefresh(false);
        mSmartRefreshLayout.setOnLoadMoreListener(this);

        MaterialHeader header = new MaterialHeader(mActivity);
        header.setColorSchemeColors(ViewUtils.getColor(R.color.colorPrimary), ViewUtils.getColor(R.color.colorPrimary),
            ViewUtils.getColor(R.color.colorPrimary), ViewUtils.getColor(R.color.colorPrimary));
        mSmartRefreshLayout.setRefreshHeader(header);

        // Opened by id only: the moment has to be loaded from the server first
        if (!TextUtils.isEmpty(momentId)) {
            flBottom.setVisibility(View.GONE);
            getMomentDetail();
        } else {
            // Here momentBean must be non-null, since its id and content are read at once.
            momentId = momentBean.getId();
            initView();
            initCommentList();
        }

        // Registered after setup so block events can close the screen or prune lists from now on.
        EventUtils.registerEventBus(this);
    }

    /**
     * Shows the loading state, fetches the moment, then builds the same views as the intent path;
     * on error it offers a retry that calls this method again.
     */
    private void getMomentDetail() {
        mProgressCombineView.showLoading();
        getMomentDetailCall = RestClient.getMomentDetail(momentId);
        getMomentDetailCall.enqueue(new CustomCallBack<MomentDetailBean>() {
            @Override
            public void onSuccess(Call<MomentDetailBean> call, MomentDetailBean bean) {
                mProgressCombineView.showContent();
                // A response without data leaves the content shown empty and the bottom bar
                // hidden.
                if (bean != null && bean.getData() != null) {
                    momentBean = bean.getData();
                    // The detail response carries counts in commentNum and likedNum, while the
                    // rest of the screen reads commentCnt and likedCnt, so the values are copied
                    // across.
                    momentBean.setCommentCnt(bean.getData().getCommentNum());
                    momentBean.setLikedCnt(bean.getData().getLikedNum());
                    initView();
                    initCommentList();
                    flBottom.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(BaseBean bean) {
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getMomentDetail();
                    }
                });
            }
        });
    }

    /**
     * Sets up the comment list with a divider and seeds it from the moment; a null comment list
     * hides the title and the list until a comment is sent.
     */
    private void initCommentList() {
        LinearLayoutManager manager = new RecyclerViewNoBugLinearLayoutManager(mActivity);
        manager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(getRecyclerViewDivider(R.drawable.moment_comment_recyclerview_divider));

        if (momentBean.getComments() != null) {
            commentList.addAll(momentBean.getComments());
        } else {
            tvCommentTitle.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
        }
        commentAdapter = new MomentCommentAdapter(mActivity, commentList);
        // The more button on the user's own comment offers deletion; on anyone else's it offers
        // report or block.
        commentAdapter.setOnItemMoreClickListener(position -> {
            if (commentList.get(position).getUserId().equals(TgerApp.getCurrentUser().getDetailBean().getUserId())) {
                showDeleteCommentDialog(position);
            } else {
                commentMoreBtnClick(position);
            }
        });
        mRecyclerView.setAdapter(commentAdapter);
        mRecyclerView.setNestedScrollingEnabled(true);
    }

    /**
     * Confirmation dialog; only the positive option deletes, cancel does nothing.
     */
    private void showDeleteCommentDialog(int position) {
        AlterDialog alterDialog = new AlterDialog(mActivity);
        alterDialog.setContent(ViewUtils.getString(R.string.label_delete_comment_tip));
        alterDialog.setNavigationOptionText(ViewUtils.getString(R.string.label_cancel));
        alterDialog.setPositiveOptionText(ViewUtils.getString(R.string.label_delete_moment));
        alterDialog.setOnOptionClickListener(new AlterDialog.OnOptionClickListener() {
            @Override
            public void optionPositiveOnclick() {
                deleteComment(position);
            }

            @Override
            public void optionNavigationOnclick() {

            }
        });
        alterDialog.show();
    }

    private void deleteComment(int position) {
        // The bean is read before the request so the later removal is by object, not by a position
        // that may have shifted.
        MomentCommentBean commentBean = commentList.get(position);
        openLoadingDialog();
        // The request is kept in deleteMomentCall, the same field deleteMoment uses, so onDestroy
        // cancels whichever of the two was started last.
        deleteMomentCall = RestClient.deleteComment(commentBean.getCommentId());
        deleteMomentCall.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean result) {
                // This removes the comment read when the request started, wherever commentList
                // has moved it while the request ran.
                commentList.remove(commentBean);
                commentAdapter.notifyDataSetChanged();
                // Writing the list back keeps momentBean in step for the MomentUpdateEvent posted
                // below.
                momentBean.setComments(commentList);
                // The count drops by one only after the server confirms, e.g. 5 becomes 4.
                momentBean.setCommentCnt(momentBean.getCommentCnt() - 1);
                tvComment.setText(momentBean.getCommentCnt() + "");
                EventUtils.post(new MomentUpdateEvent(momentBean));
            }

            @Override
            public void onError(BaseBean bean) {

            }

            @Override
            public void onFinish(Call call) {
                super.onFinish(call);
                closeLoadingDialog();
            }
        });
    }

    /**
     * Opens report or block only when the comment's author differs from the current user taken
     * from getData(); otherwise it does nothing.
     */
    private void commentMoreBtnClick(int position) {
        MomentCommentBean commentBean = commentList.get(position);
        if (!commentBean.getUserId().equals(TgerApp.getCurrentUser().getData().getUserId())) {
            ReportAndBlockDialog dialog = new ReportAndBlockDialog(mActivity, false);
            dialog.setBlockAndReportListener(new ReportAndBlockDialog.BlockAndReportListener() {
                @Override
                public void blockClick() {
                    blockUser(commentBean.getUserId());
                    dialog.dismiss();
                }

                @Override
                public void reportClick() {
                    showReportDialog(commentBean.getUserId());
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Blocks the user on the server and, on success, removes all their comments here and tells
     * other screens through BlockUserEvent and MomentUpdateEvent.
     */
    private void blockUser(String userId) {
        blockUserCall = RestClient.blockUser(userId);
        blockUserCall.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean bean) {
                ToastUtils.textToast(ViewUtils.getString(R.string.label_block_user_success));

                // The iterator's remove is used so entries can be dropped while walking the list
                // without a ConcurrentModificationException.
                Iterator<MomentCommentBean> iterator = commentList.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getUserId().equals(userId)) {
                        iterator.remove();
                    }
                }

                momentBean.setComments(commentList);
                commentAdapter.notifyDataSetChanged();
                // As this activity is registered on the bus, this event can also reach
                // blockUserEvent here, which then removes the user's liker entry as well.
                EventUtils.post(new BlockUserEvent(userId));
                EventUtils.post(new MomentUpdateEvent(momentBean));
            }

            @Override
            public void onError(BaseBean bean) {

            }
        });
    }

    public RecyclerView.ItemDecoration getRecyclerViewDivider(int res) {
        DividerItemDecoration itemDecoration = new DividerItemDecoration(mActivity, RecyclerView.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(res));
        return itemDecoration;
    }

    /**
     * Fetches the next page after the last comment in momentBean; without a bean nothing is
     * requested and the load-more spinner is not stopped.
     */
    private void getCommentList() {
        if (momentBean == null) {
            return;
        }

        // Example: with 20 comments loaded, lastId becomes the id of the 20th, so the server
        // returns those after it; a comment added by sendMomentComment goes to index 0 and does
        // not change this cursor.
        if (momentBean.getComments() != null && momentBean.getComments().size() > 0) {
            lastId = momentBean.getComments().get(momentBean.getComments().size() - 1).getCommentId();
        }
        // onFinish stops the load-more spinner whether the page arrived or failed.
        getCommentListCall = RestClient.getMomentComment(momentBean.getId(), lastId);
        getCommentListCall.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean baseBean) {
                // The page is appended; momentBean shares commentList so the next lastId follows.
                commentList.addAll(((MomentCommentDataBean) baseBean).getData());
                momentBean.setComments(commentList);
                commentAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(BaseBean baseBean) {

            }

            @Override
            public void onFinish(Call call) {
                super.onFinish(call);
                mSmartRefreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * Fills the header, text, photos and counts from momentBean; it needs momentBean set and is
     * called once the bean is available.
     */
    private void initView() {

        LoadPhotoUtils.setUserAvatarWithTag(sdvPhoto, (int) momentBean.getGender().getId(), momentBean.getAvatar(), 300,
            sdvPhoto.getHierarchy().getRoundingParams());

        tvInfo.setText(momentBean.getUsername() + ", " + momentBean.getAge());
        // created is in seconds; multiplying by 1000L gives the milliseconds Date expects.
        tvTime.setText(TimeUtils.transformTimeInside(new Date(momentBean.getCreated() * 1000L)));

        if (!TextUtils.isEmpty(momentBean.getContent())) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(momentBean.getContent());
        } else {
            tvContent.setVisibility(View.GONE);
        }

        if (momentBean.getAttachments() != null && momentBean.getAttachments().size() > 0) {
            // One attachment fills one column; two or more are laid out two per row.
            int columnNum = 1;
            if (momentBean.getAttachments().size() > 1) {
                columnNum = 2;
            }
            rvPhotoList.setLayoutManager(new GridLayoutManager(this, columnNum));

            MomentPhotoAdapter adapter = new MomentPhotoAdapter(this, momentBean.getAttachments());
            adapter.setOnMoreBtnClickListener(new MomentPhotoAdapter.onMoreBtnClickListener() {
                @Override
                public void onMoreBtnClick() {
                    moreBtnClick();
                }
            });
            rvPhotoList.setAdapter(adapter);
            rvPhotoList.setVisibility(View.VISIBLE);
        } else {
            rvPhotoList.setVisibility(View.GONE);
        }

        // Shown as text, as setText with an int would be read as a resource id.
        tvComment.setText(momentBean.getCommentCnt() + "");

        initMomentLike();

    }

    /**
     * Rebuilds the like section from momentBean: count, liker row and selected state; onClick
     * calls it again after each like toggle.
     */
    private void initMomentLike() {

        tvLike.setText(momentBean.getLikedCnt() + "");

        // A new layout manager and adapter are made on every call; with no likes the row is
        // hidden.
        if (momentBean.getLikedCnt() > 0) {
            LinearLayoutManager manager = new RecyclerViewNoBugLinearLayoutManager(this);
            manager.setOrientation(RecyclerView.HORIZONTAL);
            rvLikeList.setLayoutManager(manager);
            likerAdapter = new MomentLikerAdapter(this, momentBean.getLikers(), momentId);
            rvLikeList.setAdapter(likerAdapter);

            tvLikeCount.setText(momentBean.getLikedCnt() + " likes");
            tvLikeCount.setVisibility(View.VISIBLE);
            rvLikeList.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the space of the count text, while the liker row is removed
            // entirely.
            tvLikeCount.setVisibility(View.INVISIBLE);
            rvLikeList.setVisibility(View.GONE);
        }

        lnlLike.setSelected(momentBean.getLiked() == 1);

        // This runs on each call, so with isComment set a like toggle also refocuses the input and
        // opens the keyboard again.
        if (isComment) {
            ScreenUtils.showSoftKeyboard(this);
            etComment.requestFocus();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        getCommentList();
    }

    @Override
    protected void onDestroy() {

        // Each stored call that was started is cancelled before the activity goes away.
        if (getCommentListCall != null) {
            getCommentListCall.cancel();
        }

        if (likeMomentCall != null) {
            likeMomentCall.cancel();
        }

        if (unlikeMomentCall != null) {
            unlikeMomentCall.cancel();
        }

        if (reportUserCall != null) {
            reportUserCall.cancel();
        }

        if (blockMomentCall != null) {
            blockMomentCall.cancel();
        }

        if (deleteMomentCall != null) {
            deleteMomentCall.cancel();
        }

        if (getMomentDetailCall != null) {
            getMomentDetailCall.cancel();
        }

        if (blockUserCall != null) {
            blockUserCall.cancel();
        }

        // Unregistered before super.onDestroy so no bus event reaches the finished activity.
        EventUtils.unregisterEventBus(this);

        super.onDestroy();
    }

    /**
     * Click handler for the views named in the annotation, dispatched by view id.
     */
    @Override
    @OnClickEvent(ids = {"ivBack", "tvSend", "lnlLike", "more", "sdvPhoto"})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvSend:
                sendMomentComment();
                break;
            case R.id.lnlLike:
                // A liker built from the current user, used to add to or remove from the likers
                // list.
                MomentLiker liker = new MomentLiker();
                liker.setUser_id(TgerApp.getCurrentUser().getDetailBean().getUserId());
                liker.setAvatar(TgerApp.getCurrentUser().getDetailBean().getAvatar());

                // The toggle is applied locally before the request: liked 0 with count 3 becomes
                // liked 1 with count 4, and the reverse; the server result does not change it
                // back.
                if (momentBean.getLiked() == 1) {
                    momentBean.setLiked(0);
                    momentBean.setLikedCnt(momentBean.getLikedCnt() - 1);
                    lnlLike.setSelected(false);
                    momentBean.getLikers().remove(liker);
                    unlikeMoment(momentBean.getId());
                } else {
                    momentBean.setLiked(1);
                    momentBean.setLikedCnt(momentBean.getLikedCnt() + 1);
                    momentBean.getLikers().add(liker);
                    lnlLike.setSelected(true);
                    likeMoment(momentBean.getId());
                }
                // Rebuilds the like views from the updated bean, then other screens get the new
                // state by LikeMomentEvent.
                initMomentLike();
                EventUtils.post(new LikeMomentEvent(momentBean));
                break;
            case R.id.more:
                moreBtnClick();
                break;
            case R.id.sdvPhoto:
                // Tapping the avatar opens a profile only for another user's moment.
                if (!TgerApp.getCurrentUser().getData().getUserId().equals(momentBean.getUserId())) {
                    Intent intent = new Intent(this, UserProfileActivity.class);
                    intent.putExtra("INTENT_USER_PROFILE_USER_ID", momentBean.getUserId());
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * The author gets the delete dialog; anyone else gets report or block for the whole moment.
     */
    private void moreBtnClick() {
        if (momentBean.getUserId().equals(TgerApp.getCurrentUser().getData().getUserId())) {
            showDeleteMomentDialog();
        } else {
            ReportAndBlockDialog dialog = new ReportAndBlockDialog(mActivity, false);
            dialog.setBlockAndReportListener(new ReportAndBlockDialog.BlockAndReportListener() {
                @Override
                public void blockClick() {
                    blockMoment();
                    dialog.dismiss();
                }

                @Override
                public void reportClick() {
                    showReportDialog(momentBean.getUserId());
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    private void showDeleteMomentDialog() {
        AlterDialog alterDialog = new AlterDialog(mActivity);
        alterDialog.setContent(ViewUtils.getString(R.string.label_delete_moment_tip));
        alterDialog.setNavigationOptionText(ViewUtils.getString(R.string.label_cancel));
        alterDialog.setPositiveOptionText(ViewUtils.getString(R.string.label_delete_moment));
        alterDialog.setOnOptionClickListener(new AlterDialog.OnOptionClickListener() {
            @Override
            public void optionPositiveOnclick() {
                deleteMoment();
            }

            @Override
            public void optionNavigationOnclick() {

            }
        });
        alterDialog.show();
    }

    /**
     * Deletes on the server and, only on success, announces the deletion and closes the screen;
     * the loading dialog closes in both cases.
     */
    private void deleteMoment() {
        openLoadingDialog();
        deleteMomentCall = RestClient.deleteMoment(momentBean.getId());
        deleteMomentCall.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean baseBean) {
                // The id is read from momentBean before finish so listeners can drop this moment.
                EventUtils.post(new DeleteMomentEvent(momentBean.getId()));
                finish();
            }

            @Override
            public void onError(BaseBean baseBean) {

            }

            @Override
            public void onFinish(Call call) {
                super.onFinish(call);
                closeLoadingDialog();
            }
        });
    }

    /**
     * Like deleteMoment, but for hiding someone else's moment; this activity's own
     * blockMomentEvent would also finish it when the event arrives.
     */
    private void blockMoment() {
        openLoadingDialog();
        blockMomentCall = RestClient.blockMoment(momentBean.getId());
        blockMomentCall.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean baseBean) {
                // The blocked moment leaves the lists.
                EventUtils.post(new BlockMomentEvent(momentBean.getId()));
                finish();
            }

            @Override
            public void onError(BaseBean baseBean) {

            }

            @Override
            public void onFinish(Call call) {
                super.onFinish(call);
                closeLoadingDialog();
            }
        });
    }

    /**
     * Picking a reason in the dialog sends the report at once.
     */
    private void showReportDialog(String userId) {
        ReportDialog dialog = new ReportDialog(mActivity);
        dialog.setReasonItemClickListener(new ReportDialog.reasonItemClickListener() {
            @Override
            public void itemClick(String reason, int reasonId) {
                reportUser(userId, reason, reasonId);
            }
        });
        dialog.show();
    }

    /**
     * Reports with the chosen reason id and text; success shows a toast, errors are ignored, and
     * the loading dialog closes either way.
     */
    private void reportUser(String userId, String reason, int reasonId) {
        openLoadingDialog();
        reportUserCall = RestClient.reportUser(userId, reasonId, reason);
        reportUserCall.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean bean) {
                ToastUtils.textToast(R.string.label_report_user_success);
            }

            @Override
            public void onError(BaseBean bean) {

            }

            @Override
            public void onFinish(Call call) {
                super.onFinish(call);
                closeLoadingDialog();
            }
        });
    }

    /**
     * Fire-and-forget request; the local unlike was already applied in onClick.
     */
    private void unlikeMoment(String momentId) {
        unlikeMomentCall = RestClient.unlikeMoment(momentId);
        unlikeMomentCall.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean baseBean) {

            }

            @Override
            public void onError(BaseBean baseBean) {

            }
        });
    }

    /**
     * Fire-and-forget request; the local like was already applied in onClick.
     */
    private void likeMoment(String momentId) {
        likeMomentCall = RestClient.likeMoment(momentId);
        likeMomentCall.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean baseBean) {

            }

            @Override
            public void onError(BaseBean baseBean) {

            }
        });
    }

    /**
     * Sends the typed comment, showing it first and undoing it if the server rejects it or the
     * request fails.
     */
    private void sendMomentComment() {

        String commentStr = etComment.getText().toString();
        // Only an empty string is skipped; text of spaces alone is still sent.
        if (TextUtils.isEmpty(commentStr)) {
            return;
        }

        // The comment is shown right away; its id is filled in once the server answers
        MomentCommentBean commentBean = new MomentCommentBean();
        UserProfileDetailBean user = TgerApp.getCurrentUser().getDetailBean();
        commentBean.setUserId(user.getUserId());
        commentBean.setCommentDesc(commentStr);
        commentBean.setAvatar(user.getAvatar());
        commentBean.setUsername(user.getUsername());
        commentBean.setCommentDate(System.currentTimeMillis() / 1000);
        // Index 0 puts the new comment at the top without touching the last item used as the
        // paging cursor.
        commentList.add(0, commentBean);
        commentAdapter.notifyDataSetChanged();
        // A moment that came without comments has the list hidden; the first comment shows it.
        tvCommentTitle.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);

        // The counter is raised locally now.
        momentBean.setCommentCnt(momentBean.getCommentCnt() + 1);
        tvComment.setText(momentBean.getCommentCnt() + "");

        ScreenUtils.hideSoftKeyboardIfShow(this);
        etComment.setText("");

        // commentStr is captured before the field is cleared, so the request sends what was typed.
        RestClient.commentMoment(momentBean.getId(), commentStr).enqueue(new CustomCallBack<CommentResultDataBean>() {
            @Override
            public void onSuccess(Call<CommentResultDataBean> call, CommentResultDataBean bean) {
                if (bean != null && bean.getData() != null) {
                    // The server id is needed later by deleteComment; until it arrives the comment
                    // has none.
                    commentBean.setCommentId(bean.getData().getCommentId());
                    momentBean.setComments(commentList);
                    EventUtils.post(new AddMomentCommentEvent(momentBean));
                }
            }

            @Override
            public void onError(BaseBean bean) {
                // A server-side error removes the comment, restores the count and shows the
                // server's message.
                takeBackComment(commentBean);
                ToastUtils.textToast(bean.getMessage());
            }

            @Override
            public void onFailure(Call<CommentResultDataBean> call, Throwable t) {
                // A transport failure also takes the comment back, after the base class handles
                // the failure.
                super.onFailure(call, t);
                takeBackComment(commentBean);
            }
        });
    }

    /**
     * Nothing was saved, so the comment and the raised count are taken back.
     */
    private void takeBackComment(MomentCommentBean commentBean) {
        commentList.remove(commentBean);
        commentAdapter.notifyDataSetChanged();
        momentBean.setCommentCnt(momentBean.getCommentCnt() - 1);
        tvComment.setText(momentBean.getCommentCnt() + "");
    }

    /**
     * Closes this screen when the moment shown here is blocked, from here or elsewhere.
     */
    @Subscribe
    public void blockMomentEvent(BlockMomentEvent event) {
        if (event == null) {
            return;
        }

        if (event.momentId.equals(momentBean.getId())) {
            finish();
        }
    }

    /**
     * Handles a blocked user from any screen by pruning this one or closing it.
     */
    @Subscribe
    public void blockUserEvent(BlockUserEvent event) {
        if (event == null) {
            return;
        }

        dealWithBlock(event.userId);
    }

    /**
     * If the author is blocked the screen closes; otherwise the user's comments are removed and
     * their entry in the likers list is dropped.
     */
    private void dealWithBlock(String userId) {
        if (userId.equals(momentBean.getUserId())) {
            finish();
        } else {
            Iterator<MomentCommentBean> iterator = commentList.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getUserId().equals(userId)) {
                    iterator.remove();
                }
            }

            momentBean.setComments(commentList);
            commentAdapter.notifyDataSetChanged();

            // Only the first matching liker is removed, and the loop stops right after so the
            // shrunk list is not indexed past its end.
            List<MomentLiker> likers = momentBean.getLikers();
            for (int i = 0, len = likers.size(); i < len; i++) {
                if (likers.get(i).getUser_id().equals(userId)) {
                    likers.remove(i);
                    break;
                }
            }
            if (likerAdapter != null) {
                likerAdapter.notifyDataSetChanged();
            }
        }
    }
}
