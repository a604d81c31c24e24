/*
 * Shows a moment's photos in a RecyclerView, with an extra tile for adding one while fewer than
 * four exist. getItemCount and getItemViewType share the same four-photo rule: below four, one
 * extra item is appended and only that last slot uses the add type; at four or more, exactly four
 * photo items are shown. Photo tiles load from a local file path or a remote URL. Taps on the
 * delete and add controls go to an AdPhotoListener set through setAdPhotoListener.
 */
package com.norvevio.blackdating.moment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvevio.blackdating.R;
import com.galbeto.datinglibrary.bean.PhotoItemBean;
import com.galbeto.datinglibrary.utils.LoadPhotoUtils;
import com.galbeto.datinglibrary.utils.ScreenUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.galbeto.datinglibrary.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class EditMomentPhotoAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<PhotoItemBean> mData;

    public EditMomentPhotoAdapter(Context context, List<PhotoItemBean> data) {
        this.context = context;
        this.mData = data;
    }

    /**
     * The two view types must differ; TYPE_ITEM_NORMAL works out to 2.
     */
    public static final int TYPE_ITEM_ADD_PHOTO = 1;
    public static final int TYPE_ITEM_NORMAL = TYPE_ITEM_ADD_PHOTO + 1;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The item is inflated with a null parent, so any layout_ attributes on the layout's root
        // are ignored and the params have to be set in code; the add tile is given a fixed 110dp
        // height.
        if (viewType == TYPE_ITEM_ADD_PHOTO) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_item_ad_add_photo, null, false);
            LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll_params.height = ScreenUtils.dip2px(110.0F);
            view.setLayoutParams(ll_params);
            return new AddPhotoViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_item_ad_photo, null, false);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new PhotoViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only photo holders read mData; the add tile has nothing to bind, and getItemViewType
        // keeps photo positions below mData.size().
        if (holder instanceof PhotoViewHolder) {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            PhotoItemBean model = mData.get(position);

            if (model.isLocal()) {
                viewHolder.sdv_header.setImageURI("file://" + model.getLocalUrl());
            } else {
                LoadPhotoUtils.loadImage(viewHolder.sdv_header, model.getUrl());
            }
            // Saved for the delete tap; it is the position at bind time and is not refreshed until
            // the row is bound again.
            viewHolder.position = position;
        }
    }

    @Override
    public int getItemCount() {
        // For example, 2 photos give 3 items (two photos plus the add tile), 4 photos give 4 items
        // with no add tile, and 6 photos still give 4, so only the first four are shown.
        if (mData.size() < 4) {
            return mData.size() + 1;
        } else {
            return 4;
        }
    }

    // While fewer than 4 photos exist, the slot after the last photo is the add button
    @Override
    public int getItemViewType(int position) {
        if (mData.size() < 4 && position == mData.size()) {
            return TYPE_ITEM_ADD_PHOTO;
        } else {
            return TYPE_ITEM_NORMAL;
        }
    }

    public interface AdPhotoListener {
        void onDeleteBtnClickListener(int position);

        void onAddBtnClickListener();
    }

    /**
     * While this is null, add and delete taps are ignored.
     */
    private AdPhotoListener adPhotoListener;

    public void setAdPhotoListener(AdPhotoListener adPhotoListener) {
        this.adPhotoListener = adPhotoListener;
    }

    public class AddPhotoViewHolder extends RecyclerView.ViewHolder {
        private int position;

        public AddPhotoViewHolder(View itemView) {
            super(itemView);
            // The fields and click handler are not assigned in this class, so they rely on this
            // injection call against itemView.
            MasonViewUtils.getInstance(context).inject(this, itemView);
        }

        @OnClickEvent(ids = {"lnlAddPhoto"})
        private void onClick(View view) {
            int vid = view.getId();
            if (vid == R.id.lnlAddPhoto) {
                if (adPhotoListener != null) {
                    adPhotoListener.onAddBtnClickListener();
                }
            }
        }
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        @BindViewById
        private SimpleDraweeView sdv_header;

        private int position;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(context).inject(this, itemView);
        }

        @OnClickEvent(ids = {"ivDelete"})
        private void onClick(View view) {
            int vid = view.getId();
            if (vid == R.id.ivDelete) {
                if (adPhotoListener != null) {
                    // Passes the adapter position saved in onBindViewHolder, not the holder's
                    // current layout position.
                    adPhotoListener.onDeleteBtnClickListener(position);
                }
            }
        }
    }
}
