/*
 * Shows the user's photos in a RecyclerView for editing, with one extra "add" tile after the last
 * photo. getItemViewType picks the tile type for each position, onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder loads each photo from a local file or a remote URL. The
 * isEdit flag, changed through setEdit, sets whether the select indicator shows and which listener
 * callback a photo tap reaches. Taps reach the host only through a PhotoItemListener passed to
 * setPhotoItemListener.
 */
package com.norvevio.blackdating.myprofile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvevio.blackdating.R;
import com.galbeto.datinglibrary.bean.PhotoItemBean;
import com.galbeto.datinglibrary.utils.LoadPhotoUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.galbeto.datinglibrary.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class EditPhotoAdapter extends RecyclerView.Adapter {


    /**
     * View types: a photo taken from dataList, or the single add tile that follows the photos.
     */
    private static final int TYPE_ITEM_NORMAL = 1;

    private static final int TYPE_ITEM_ADD = 2;
    private Context context;
    private List<PhotoItemBean> dataList;

    private PhotoItemListener photoItemListener;

    private boolean isEdit;


    /**
     * The list is kept by reference, so the caller changes it and then calls a notify method to
     * refresh the tiles.
     */
    public EditPhotoAdapter(Context context, List<PhotoItemBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Any view type other than TYPE_ITEM_NORMAL gets the add tile.
        if (viewType == TYPE_ITEM_NORMAL) {
            // Inflating with a null parent drops the layout params set on the XML root, so full
            // width and wrapped height are set here.
            View view = LayoutInflater.from(context).inflate(R.layout.item_edit_profile_photo, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new EditPhotoViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_edit_profile_photo_add, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new EditPhotoAddViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EditPhotoViewHolder) {
            EditPhotoViewHolder photoViewHolder = (EditPhotoViewHolder) holder;
            // Only photo holders reach this line, and their positions run from 0 to
            // dataList.size() - 1, so get never goes out of range.
            PhotoItemBean photoItemBean = dataList.get(position);
            // Click callbacks report the position from the most recent bind.
            photoViewHolder.position = position;
            if (photoItemBean.isLocal()) {
                photoViewHolder.sdv_header.setImageURI("file://" + photoItemBean.getLocalUrl());
            } else {
                LoadPhotoUtils.loadImage(photoViewHolder.sdv_header, photoItemBean.getUrl());
            }
            //是否显示选择rb
            if (isEdit) {
                photoViewHolder.ivSelect.setVisibility(View.VISIBLE);
            } else {
                photoViewHolder.ivSelect.setVisibility(View.GONE);
            }

            // The item's isSelect flag sets the view's selected state, so it also applies while
            // the indicator is hidden.
            if (photoItemBean.isSelect()) {
                photoViewHolder.ivSelect.setSelected(true);
            } else {
                photoViewHolder.ivSelect.setSelected(false);
            }

        }
    }

    @Override
    public int getItemCount() {
        // One slot more than the photos, for the add tile; an empty list still shows the add tile.
        return dataList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The position just past the last photo is the add tile. For example, with 2 photos,
        // positions 0 and 1 are photos and position 2 is the add tile.
        if (position == dataList.size()) {
            return TYPE_ITEM_ADD;
        } else {
            return TYPE_ITEM_NORMAL;
        }
    }

    /**
     * notifyDataSetChanged rebinds every tile, so the indicator visibility updates on screen at
     * once.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
        notifyDataSetChanged();
    }

    /**
     * 添加头像添加按钮的viewHolder
     */
    public class EditPhotoAddViewHolder extends RecyclerView.ViewHolder {

        public EditPhotoAddViewHolder(View view) {
            super(view);
            // The annotated fields and click handler in this holder rely on this inject call.
            MasonViewUtils.getInstance(context).inject(this, view);
        }

        @OnClickEvent(ids = {"rlContent"})
        private void onClick(View view) {
            switch (view.getId()) {
                case R.id.rlContent:
                    // With no listener set, a tap on the add tile does nothing.
                    if (photoItemListener != null) {
                        photoItemListener.addItemClick();
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 头像
     */
    public class EditPhotoViewHolder extends RecyclerView.ViewHolder {
        @BindViewById
        private SimpleDraweeView sdv_header;

        @BindViewById
        private ImageView ivSelect;

        private int position;

        public EditPhotoViewHolder(View view) {
            super(view);
            MasonViewUtils.getInstance(context).inject(this, view);
        }

        @OnClickEvent(ids = {"flContent"})
        private void onClick(View view) {
            // Both branches pass the position stored at the last bind.
            switch (view.getId()) {
                case R.id.flContent:
                    // In edit mode a tap goes to contentItemClick, otherwise to onImageClick for
                    // preview. With no listener set, taps are ignored.
                    if (isEdit) {
                        if (photoItemListener != null) {
                            photoItemListener.contentItemClick(position);
                        }
                    } else {
                        //预览图
                        if (photoItemListener != null) {
                            photoItemListener.onImageClick(position);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Host callbacks: contentItemClick comes only in edit mode, onImageClick only outside it, and
     * addItemClick from the add tile.
     */
    public interface PhotoItemListener {
        /**
         * 点击当前item
         */
        void contentItemClick(int position);

        /**
         * 点击添加item
         */
        void addItemClick();

        void onImageClick(int position);
    }

    /**
     * One listener at a time; a later call replaces the earlier one, and null turns off all tap
     * callbacks.
     */
    public void setPhotoItemListener(PhotoItemListener photoItemListener) {
        this.photoItemListener = photoItemListener;
    }


}
