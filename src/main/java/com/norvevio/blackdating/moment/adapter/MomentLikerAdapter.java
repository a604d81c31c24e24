/*
 * Shows at most five avatars of users who liked one moment, in a strip inside a moment row.
 * getItemCount caps the list at five, and onBindViewHolder shows a "more" overlay only on the slot
 * at index four. Tapping an avatar opens that user's profile unless it belongs to the current
 * user. Tapping the overlay opens MomentLikerActivity with the moment id given to the constructor.
 */
package com.norvevio.blackdating.moment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.app.TgerApp;
import com.norvevio.blackdating.bean.MomentLiker;
import com.norvevio.blackdating.moment.activity.MomentLikerActivity;
import com.norvevio.blackdating.userinfo.activity.UserProfileActivity;
import com.galbeto.datinglibrary.utils.LoadPhotoUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.galbeto.datinglibrary.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MomentLikerAdapter extends RecyclerView.Adapter {
    /**
     * Caps the number of avatar slots; the last slot, at index 4, also carries the "more" overlay.
     */
    private static final int LIKE_MAX_SIZE = 5;
    private Context context;
    private List<MomentLiker> dataList;
    private String momentId;

    public MomentLikerAdapter(Context context, List<MomentLiker> dataList, String momentId) {
        this.context = context;
        this.dataList = dataList;
        this.momentId = momentId;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_moment_liker, null, false);
        return new MomentLikerViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        MomentLikerViewHolder holder = (MomentLikerViewHolder) viewHolder;
        MomentLiker bean = dataList.get(position);
        LoadPhotoUtils.loadImage(holder.ivHeadPhoto, bean.getAvatar());
        holder.position = position;
        // The last visible slot shows the "more" overlay
        if (position == LIKE_MAX_SIZE - 1) {
            holder.tvMore.setVisibility(View.VISIBLE);
        } else {
            holder.tvMore.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        int size = dataList.size();
        // For example, 3 likers give 3 slots and 8 likers give 5.
        if (size >= LIKE_MAX_SIZE) {
            return LIKE_MAX_SIZE;
        } else {
            return size;
        }
    }

    public class MomentLikerViewHolder extends RecyclerView.ViewHolder {
        @BindViewById
        private TextView tvMore;
        @BindViewById
        private SimpleDraweeView ivHeadPhoto;

        private int position;

        public MomentLikerViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(context).inject(this, itemView);
        }

        @OnClickEvent(ids = {"ivHeadPhoto", "tvMore"})
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.ivHeadPhoto) {
                MomentLiker bean = dataList.get(position);
                // Tapping your own avatar does nothing; other likers open their profile with their
                // user id.
                if (!TgerApp.getCurrentUser().getData().getUserId().equals(bean.getUser_id())) {
                    Intent intent = new Intent(context, UserProfileActivity.class);
                    intent.putExtra("INTENT_USER_PROFILE_USER_ID", bean.getUser_id());
                    context.startActivity(intent);
                }
            } else if (viewId == R.id.tvMore) {
                // The overlay always opens the full liker list for this moment, using the moment
                // id passed to the adapter.
                Intent intent = new Intent(context, MomentLikerActivity.class);
                intent.putExtra("INTENT_MOMENT_ID", momentId);
                context.startActivity(intent);
            }
        }
    }
}
