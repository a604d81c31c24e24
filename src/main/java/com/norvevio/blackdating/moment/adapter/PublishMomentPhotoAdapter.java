/*
 * Drives the photo grid on the publish-moment screen: up to four chosen LocalMedia images,
 * followed by one add tile while fewer than four are chosen. Item count and view type work
 * together so the add tile always sits at index mData.size(). Taps on the add tile and on a
 * photo's delete button go out through one AdPhotoListener. The adapter never changes the list
 * itself, so the caller edits mData and notifies the adapter.
 */
package com.norvevio.blackdating.moment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.norvevio.blackdating.R;
import com.galbeto.datinglibrary.utils.ScreenUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.galbeto.datinglibrary.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class PublishMomentPhotoAdapter extends RecyclerView.Adapter {

    /**
     * View types returned by getItemViewType and used by onCreateViewHolder to pick the add-tile
     * or photo layout.
     */
    public static final int TYPE_ITEM_ADD_PHOTO = 1;
    public static final int TYPE_ITEM_NORMAL = 2;
    private Context context;
    private List<LocalMedia> mData;
    private AdPhotoListener adPhotoListener;

    public PublishMomentPhotoAdapter(Context context, List<LocalMedia> mData) {
        this.context = context;
        this.mData = mData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM_ADD_PHOTO) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_item_ad_add_photo, null, false);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The add tile gets a fixed height of 110 dp converted to pixels, instead of wrapping
            // its content.
            lp.height = ScreenUtils.dip2px(110);
            view.setLayoutParams(lp);
            return new AddPhotoViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_item_ad_photo, null, false);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new PhotoViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The add tile has nothing to bind, so only photo rows are filled.
        if (holder instanceof PhotoViewHolder) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            LocalMedia media = mData.get(position);
            String path;
            if (!TextUtils.isEmpty(media.getCompressPath())) {
                path = media.getCompressPath();
            } else {
                path = media.getRealPath();
            }
            photoViewHolder.sdv_header.setImageURI("file://" + path);
            photoViewHolder.position = position;
        }
    }

    @Override
    public int getItemCount() {
        // With fewer than four photos, one extra slot is added for the add tile, so 2 photos give
        // 3 items. From four photos on, the count is capped at 4 with no add tile, so photos past
        // the fourth are not shown.
        if (mData.size() < 4) {
            return mData.size() + 1;
        } else {
            return 4;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The add tile is the slot right after the last photo, only while fewer than four are
        // chosen. With 2 photos, positions 0 and 1 are photos and position 2 is the add tile.
        if (mData.size() < 4 && position == mData.size()) {
            return TYPE_ITEM_ADD_PHOTO;
        } else {
            return TYPE_ITEM_NORMAL;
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

        @OnClickEvent(ids = "ivDelete")
        private void onClick(View itemView) {
            // Delete reports the position stored at the last bind; removing that item from the
            // list is left to the listener.
            if (itemView.getId() == R.id.ivDelete) {
                if (adPhotoListener != null) {
                    adPhotoListener.onDeleteBtnClickListener(position);
                }
            }
        }
    }

    public class AddPhotoViewHolder extends RecyclerView.ViewHolder {
        private int position;

        public AddPhotoViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(context).inject(this, itemView);
        }

        @OnClickEvent(ids = "lnlAddPhoto")
        private void onClick(View itemView) {
            if (itemView.getId() == R.id.lnlAddPhoto) {
                if (adPhotoListener != null) {
                    // Adding photos is left entirely to the listener; with no listener set the tap
                    // does nothing.
                    adPhotoListener.onAddBtnClickListener();
                }
            }
        }
    }

    public void setAdPhotoListener(AdPhotoListener adPhotoListener) {
        this.adPhotoListener = adPhotoListener;
    }

    public interface AdPhotoListener {
        void onAddBtnClickListener();

        void onDeleteBtnClickListener(int position);
    }
}
