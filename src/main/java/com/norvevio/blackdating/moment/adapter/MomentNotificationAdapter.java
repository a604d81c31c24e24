/*
 * Lists moment notifications, each row showing the sender's avatar and name, the notification
 * text, a relative time and a marker for unread items. It holds the caller's list by reference,
 * and each holder records its bound position for its click handler. A tap opens the related
 * moment's detail screen unless the notification belongs to the signed-in user. Then, whether or
 * not a screen was opened, it reports the position to an optional listener.
 */
package com.norvevio.blackdating.moment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.app.TgerApp;
import com.norvevio.blackdating.bean.NotificationBean;
import com.norvevio.blackdating.moment.activity.DetailMomentActivity;
import com.galbeto.datinglibrary.utils.LoadPhotoUtils;
import com.galbeto.datinglibrary.utils.TimeUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.galbeto.datinglibrary.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Date;
import java.util.List;

public class MomentNotificationAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<NotificationBean> dataList;
    private OnItemClickListener onItemClickListener;

    public MomentNotificationAdapter(Context context, List<NotificationBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null parent discards the layout's root params, so full-width, wrap-height params are
        // applied explicitly.
        View view = LayoutInflater.from(context).inflate(R.layout.item_moment_notification, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MomentNotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MomentNotificationViewHolder viewHolder = (MomentNotificationViewHolder) holder;
        NotificationBean bean = dataList.get(position);
        LoadPhotoUtils.loadImage(viewHolder.sdvPhoto, bean.getAvatar());
        viewHolder.tvName.setText(bean.getUsername());
        viewHolder.tvContent.setText(bean.getDescr());
        // created is treated as seconds since the epoch. Multiplying by 1000L gives the
        // milliseconds Date expects and keeps the arithmetic in long, so 1,700,000,000 becomes
        // 1,700,000,000,000 without overflow.
        viewHolder.tvTime.setText(TimeUtils.transformTimeInside(new Date(bean.getCreated() * 1000L)));
        // Only an isNew value of exactly 1 shows the marker. 0 or any other value removes it from
        // the layout with GONE.
        viewHolder.ivNew.setVisibility(bean.getIsNew() == 1 ? View.VISIBLE : View.GONE);
        viewHolder.position = position;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class MomentNotificationViewHolder extends RecyclerView.ViewHolder {
        @BindViewById
        private SimpleDraweeView sdvPhoto;
        @BindViewById
        private TextView tvName;
        @BindViewById
        private TextView tvTime;
        @BindViewById
        private TextView tvContent;
        @BindViewById
        private View ivNew;
        private int position;

        public MomentNotificationViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(context).inject(this, itemView);
        }

        @OnClickEvent(ids = "lnlContent")
        public void onClick(View view) {
            if (view.getId() == R.id.lnlContent) {
                NotificationBean bean = dataList.get(position);
                // Skips opening the detail screen when the notification's userId is the signed-in
                // user's own. Otherwise the moment id is passed under INTENT_MOMENT_ID.
                if (!TgerApp.getCurrentUser().getData().getUserId().equals(bean.getUserId())) {
                    Intent intent = new Intent(context, DetailMomentActivity.class);
                    intent.putExtra("INTENT_MOMENT_ID", bean.getMomentId());
                    context.startActivity(intent);
                }
                // The listener is optional and is called on every tap on the row, including the
                // own-user case where no screen opens.
                if(onItemClickListener != null){
                    onItemClickListener.onItemClick(position);
                }
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Callback set through setOnItemClickListener; it receives the position stored at the holder's
     * last bind.
     */
    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}
