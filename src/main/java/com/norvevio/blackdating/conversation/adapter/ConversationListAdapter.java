/*
 * RecyclerView adapter that shows one row per conversation from a list the caller owns; each row
 * shows the peer's avatar, an unread-count badge, the name, the last message and a formatted time.
 * onCreateViewHolder inflates a row and builds a holder whose @BindViewById fields MasonViewUtils
 * fills in. onBindViewHolder then fills those views and stores the bound position in the holder.
 * Taps and long presses on the row's content view pass that stored position to the listener last
 * given to setOnItemClickListener; with no listener set, they do nothing.
 */
package com.norvevio.blackdating.conversation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.bean.ConversationItemBean;
import com.galbeto.datinglibrary.utils.LoadPhotoUtils;
import com.galbeto.datinglibrary.utils.TimeUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Date;
import java.util.List;

/**
 * 会话列表页adapter
 */
public class ConversationListAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, not copied, so the caller must notify the adapter after changing the
     * list; getItemCount and binding read it directly.
     */
    private List<ConversationItemBean> dataList;
    private Context context;
    private onItemClickListener onItemClickListener;

    public ConversationListAdapter(Context context, List<ConversationItemBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root's size attributes, so the next line restores
        // full width and wrapped height.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_conversation, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ConversationListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ConversationListViewHolder viewHolder = (ConversationListViewHolder) holder;
        // The click listeners are created once per holder, and the holder is reused for other
        // rows, so they read this field to report the row bound most recently.
        viewHolder.position = position;
        ConversationItemBean item = this.dataList.get(position);
        // The gender id is cast to int, and the drawee's current rounding params are passed back
        // in so the avatar keeps the rounding its layout sets.
        LoadPhotoUtils.setUserAvatarWithTag(viewHolder.sdvPhoto, (int) item.getGender().getId(), item.getAvatar(), 300,
                viewHolder.sdvPhoto.getHierarchy().getRoundingParams());
        // The avatar itself does not consume taps.
        viewHolder.sdvPhoto.setClickable(false);
        // The badge appears only for a positive count; zero or a negative count hides it, so a
        // recycled row never keeps an old badge.
        if (item.getLocalNewNumber() > 0) {
            viewHolder.tvNewCount.setVisibility(View.VISIBLE);
            viewHolder.tvNewCount.setText("" + item.getLocalNewNumber());
        } else {
            viewHolder.tvNewCount.setVisibility(View.GONE);
        }
        viewHolder.tvName.setText(item.getUsername());
        viewHolder.tvLastMsg.setText(item.getLastMsg());
        // created is in seconds and Date wants milliseconds, hence the multiplication by 1000:
        // 1700000000 becomes 1700000000000 ms.
        viewHolder.tvTime.setText(TimeUtils.transformTimeInside(new Date(item.getCreated() * 1000)));
    }

    @Override
    public int getItemCount() {
        return this.dataList.size();
    }

    public class ConversationListViewHolder extends RecyclerView.ViewHolder {
        private int position;
        @BindViewById
        private SimpleDraweeView sdvPhoto;
        @BindViewById
        private TextView tvNewCount;
        @BindViewById
        private TextView tvName;
        @BindViewById
        private TextView tvTime;
        @BindViewById
        private TextView tvLastMsg;
        @BindViewById
        private View lnlContent;

        public ConversationListViewHolder(View itemView) {
            super(itemView);
            // The injection must come before the listeners are set, because lnlContent is only
            // filled in by this call.
            MasonViewUtils.getInstance(context).inject(this, itemView);
            lnlContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemLongClick(position);
                    }
                    // Returning true consumes the long press, so lifting the finger afterwards
                    // does not also fire onItemClick.
                    return true;
                }
            });
            lnlContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }

    /**
     * Callbacks that receive the position stored at bind time, not a position recomputed at click
     * time.
     */
    public interface onItemClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
