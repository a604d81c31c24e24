/*
 * Binds a feed of moments into rows showing the author avatar, name and age, relative post time,
 * optional text, a nested photo grid, a strip of liker avatars, and like and comment counts. Each
 * bind creates new MomentPhotoAdapter and MomentLikerAdapter instances for the two nested lists.
 * The item decorations for those lists are added once, when the holder is built. Most taps are
 * passed to an OnMomentItemListener along with the position saved at bind time. An avatar tap
 * opens UserProfileActivity directly, unless the author is the current user.
 */
package com.norvevio.blackdating.moment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.app.TgerApp;
import com.norvevio.blackdating.bean.MomentBean;
import com.norvevio.blackdating.userinfo.activity.UserProfileActivity;
import com.norvevio.blackdating.view.RecyclerViewNoBugLinearLayoutManager;
import com.norvevio.blackdating.view.itemdecoration.decorations.GridLayoutDivider;
import com.galbeto.datinglibrary.utils.LoadPhotoUtils;
import com.galbeto.datinglibrary.utils.ScreenUtils;
import com.galbeto.datinglibrary.utils.TimeUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.galbeto.datinglibrary.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Date;
import java.util.List;

public class MomentAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<MomentBean> dataList;

    public MomentAdapter(Context context, List<MomentBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // A null root means the layout's own layout_ params are dropped, so match-parent width and
        // wrap-content height are set on the next line.
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_moment, null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MomentViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        MomentViewHolder holder = (MomentViewHolder) viewHolder;
        MomentBean bean = dataList.get(position);

        // Passes the gender id (narrowed to int), the avatar, a size of 300 and the view's
        // existing rounding params, so the avatar keeps its shape.
        LoadPhotoUtils.setUserAvatarWithTag(holder.sdvPhoto, (int) bean.getGender().getId(), bean.getAvatar(), 300, holder.sdvPhoto.getHierarchy().getRoundingParams());
        holder.tvInfo.setText(bean.getUsername()+", "+ bean.getAge());
        // The created time is in seconds and Date needs milliseconds; the 1000L makes the product
        // a long, so current epoch seconds do not overflow int arithmetic.
        holder.tvTime.setText(TimeUtils.transformTimeInside(new Date(bean.getCreated() * 1000L)));

        // Empty or null content hides the text view with GONE, so no blank line is left; because
        // recycled rows can carry text from an earlier moment, both branches set visibility.
        if (!TextUtils.isEmpty(bean.getContent())) {
            holder.tvContent.setVisibility(View.VISIBLE);
            holder.tvContent.setText(bean.getContent());
        } else {
            holder.tvContent.setVisibility(View.GONE);
        }

        // A null or empty attachment list hides the grid entirely.
        if (bean.getAttachments() != null && bean.getAttachments().size() > 0) {
            // One photo gets a single full-width column; two or more share a two-column grid.
            int columnSize = bean.getAttachments().size() > 1 ? 2 : 1;
            holder.rvPhotoList.setLayoutManager(new GridLayoutManager(context, columnSize));
            MomentPhotoAdapter adapter = new MomentPhotoAdapter(context, bean.getAttachments());
            // The nested "more" button reports this row's position, captured as the final bind
            // parameter.
            adapter.setOnMoreBtnClickListener(new MomentPhotoAdapter.onMoreBtnClickListener() {
                @Override
                public void onMoreBtnClick() {
                    if (onMomentItemListener != null) {
                        onMomentItemListener.onMoreClick(position);
                    }
                }
            });
            holder.rvPhotoList.setAdapter(adapter);
            holder.rvPhotoList.setVisibility(View.VISIBLE);
        } else {
            holder.rvPhotoList.setVisibility(View.GONE);
        }

        // Counts are turned into strings first, because TextView.setText(int) would read the
        // number as a resource id.
        holder.tvComment.setText("" + bean.getCommentCnt());

        holder.tvLike.setText("" + bean.getLikedCnt());
        // With no likes, the list is GONE but the count text is only INVISIBLE, so the count keeps
        // its space in the row.
        if (bean.getLikedCnt() > 0) {
            LinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.rvLikeList.setLayoutManager(layoutManager);
            // The moment id is passed so the liker strip's "more" tile can open the full liker
            // list.
            MomentLikerAdapter adapter = new MomentLikerAdapter(context, bean.getLikers(), bean.getId());
            holder.rvLikeList.setAdapter(adapter);
            holder.tvLikeCount.setText(bean.getLikedCnt() + " likes");
            holder.tvLikeCount.setVisibility(View.VISIBLE);
            holder.rvLikeList.setVisibility(View.VISIBLE);
        } else {
            holder.tvLikeCount.setVisibility(View.INVISIBLE);
            holder.rvLikeList.setVisibility(View.GONE);
        }
        // The like button shows as selected only when getLiked() is exactly 1.
        holder.lnlLike.setSelected(bean.getLiked() == 1);
        // Click handlers read this saved position to find the moment in dataList and to report it
        // to listeners.
        holder.position = position;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public interface OnMomentItemListener {
        void onItemClick(int position);

        void onLikeClick(int position);

        void onCommentClick(int position);

        void onMoreClick(int position);
    }

    private OnMomentItemListener onMomentItemListener;

    public void setOnMomentItemListener(OnMomentItemListener onMomentItemListener) {
        this.onMomentItemListener = onMomentItemListener;
    }

    public class MomentViewHolder extends RecyclerView.ViewHolder {
        @BindViewById
        private ImageView ivMore;
        @BindViewById
        private View lnlLike;
        @BindViewById
        private RecyclerView rvPhotoList;
        @BindViewById
        private RecyclerView rvLikeList;
        @BindViewById
        private TextView tvContent;
        @BindViewById
        private TextView tvInfo;
        @BindViewById
        private TextView tvTime;
        @BindViewById
        private TextView tvLikeCount;
        @BindViewById
        private TextView tvLike;
        @BindViewById
        private TextView tvComment;
        @BindViewById
        private SimpleDraweeView sdvPhoto;

        private int position;

        /**
         * Spacing of 5dp between photo cells, with no divider on the left, right, top or bottom
         * edges.
         */
        private GridLayoutDivider photoItemDecoration = new GridLayoutDivider.Builder().setDividerThickness(ScreenUtils.dip2px(5.0F)).setSideDividerThickness(ScreenUtils.dip2px(5.0F)).drawLREdgesDivider(false).drawBottomEdgeDivider(false).drawTopEdgeDivider(false).build();

        public MomentViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(context).inject(this, itemView);
            // Decorations stay on the RecyclerView across binds, so they are added here once;
            // adding them in onBindViewHolder would stack a new decoration on every rebind.
            rvPhotoList.addItemDecoration(photoItemDecoration);

            // Negative left offset so liker avatars overlap each other
            rvLikeList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // The first avatar keeps a zero offset, so the strip starts flush, and every
                    // later avatar is pulled 5dp to the left.
                    if (parent.getChildLayoutPosition(view) != 0) {
                        outRect.left = -ScreenUtils.dip2px(5.0F);
                    }
                }
            });


            // Nested scrolling is off for both inner lists so they do not take scroll gestures
            // from the outer feed.
            rvLikeList.setNestedScrollingEnabled(false);
            rvPhotoList.setNestedScrollingEnabled(false);
        }

        @OnClickEvent(ids = {"lnlLike", "lnlComment", "ivMore", "lnlContent", "sdvPhoto"})
        public void onClick(View view) {
            int vid = view.getId();

            if (vid == R.id.lnlLike) {
                if (onMomentItemListener != null) {
                    onMomentItemListener.onLikeClick(position);
                }
            } else if (vid == R.id.lnlComment) {
                if (onMomentItemListener != null) {
                    onMomentItemListener.onCommentClick(position);
                }
            } else if (vid == R.id.ivMore) {
                if (onMomentItemListener != null) {
                    onMomentItemListener.onMoreClick(position);
                }
            } else if (vid == R.id.lnlContent) {
                if (onMomentItemListener != null) {
                    onMomentItemListener.onItemClick(position);
                }
            } else if (vid == R.id.sdvPhoto) {
                // Tapping your own avatar does nothing; any other author's avatar opens their
                // profile with the user id passed as an extra.
                MomentBean bean = dataList.get(position);
                if (!TgerApp.getCurrentUser().getData().getUserId().equals(bean.getUserId())) {
                    Intent intent = new Intent(context, UserProfileActivity.class);
                    intent.putExtra("INTENT_USER_PROFILE_USER_ID", bean.getUserId());
                    context.startActivity(intent);
                }
            }
        }
    }

}
