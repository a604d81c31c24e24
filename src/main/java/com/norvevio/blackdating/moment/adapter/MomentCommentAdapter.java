/*
 * Lists the comments on a moment, each with the commenter's avatar, username, text and relative
 * time. The position saved at bind time lets the click handler look up the comment in dataList.
 * Tapping an avatar opens UserProfileActivity unless the commenter is the current user. Tapping
 * the more icon passes the position to the listener set through setOnItemMoreClickListener.
 */
package com.norvevio.blackdating.moment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.app.TgerApp;
import com.norvevio.blackdating.bean.MomentCommentBean;
import com.norvevio.blackdating.userinfo.activity.UserProfileActivity;
import com.galbeto.datinglibrary.utils.LoadPhotoUtils;
import com.galbeto.datinglibrary.utils.TimeUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.galbeto.datinglibrary.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Date;
import java.util.List;

public class MomentCommentAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<MomentCommentBean> dataList;

    public MomentCommentAdapter(Context context, List<MomentCommentBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Because the root is null, width and height params are set explicitly on the next line.
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_moment_comment, null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MomentCommentViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        MomentCommentViewHolder holder = (MomentCommentViewHolder) viewHolder;
        MomentCommentBean bean = dataList.get(position);
        LoadPhotoUtils.loadImage(holder.sdvPhoto, bean.getAvatar());
        holder.tvUsername.setText(bean.getUsername());
        holder.tvContent.setText(bean.getCommentDesc());
        // getCommentDate is in seconds; multiplying by 1000L gives the milliseconds Date expects,
        // computed as a long.
        holder.tvTime.setText(TimeUtils.transformTimeInside(new Date(bean.getCommentDate() * 1000L)));
        // The click handler uses this to look up the comment and to report it to the listener.
        holder.position = position;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class MomentCommentViewHolder extends RecyclerView.ViewHolder {
        @BindViewById
        private TextView tvUsername;
        @BindViewById
        private TextView tvContent;
        @BindViewById
        private TextView tvTime;
        @BindViewById
        private SimpleDraweeView sdvPhoto;

        private int position;

        public MomentCommentViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(context).inject(this, itemView);
        }

        /**
         * Both ids are handled in one method, which branches on the view id.
         */
        @OnClickEvent(ids = {"sdvPhoto", "ivMore"})
        public void onClick(View view) {
            int vid = view.getId();
            if (vid == R.id.sdvPhoto) {
                MomentCommentBean bean = dataList.get(position);
                // Your own comments open no profile; other commenters' profiles open with their
                // user id.
                if (!TgerApp.getCurrentUser().getData().getUserId().equals(bean.getUserId())) {
                    Intent intent = new Intent(context, UserProfileActivity.class);
                    intent.putExtra("INTENT_USER_PROFILE_USER_ID", bean.getUserId());
                    context.startActivity(intent);
                }
            } else if (vid == R.id.ivMore) {
                if (onItemMoreClickListener != null) {
                    onItemMoreClickListener.onItemMoreClick(position);
                }
            }
        }
    }

    /**
     * While this is null, taps on the more icon are ignored.
     */
    private onItemMoreClickListener onItemMoreClickListener;

    public void setOnItemMoreClickListener(MomentCommentAdapter.onItemMoreClickListener onItemMoreClickListener) {
        this.onItemMoreClickListener = onItemMoreClickListener;
    }

    public interface onItemMoreClickListener {
        void onItemMoreClick(int position);
    }
}
