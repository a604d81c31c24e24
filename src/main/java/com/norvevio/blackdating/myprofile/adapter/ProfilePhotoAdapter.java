/*
 * Shows at most three profile photos in a RecyclerView, and adds an "add" tile while fewer than
 * three exist. getItemCount and getItemViewType both apply the same limit of three, so they must
 * stay in step. onCreateViewHolder builds a photo or add holder, and onBindViewHolder loads the
 * image from a local file or a remote URL. Delete, open and add taps go to the PhotoItemListener
 * set through setPhotoItemListener.
 */
package com.norvevio.blackdating.myprofile.adapter;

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
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.galbeto.datinglibrary.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ProfilePhotoAdapter extends RecyclerView.Adapter {


    private static final int TYPE_ITEM_NORMAL = 1;

    private static final int TYPE_ITEM_ADD = 2;
    private Context context;
    private List<PhotoItemBean> dataList;

    private PhotoItemListener photoItemListener;
    /**
     * The list is kept by reference; after changing it, the caller notifies the adapter.
     */
    public ProfilePhotoAdapter(Context context, List<PhotoItemBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_ITEM_NORMAL) {
            // The photo tile gets no layout params here, while the add tile below is given wrapped
            // width and full height.
            View view = LayoutInflater.from(context).inflate(R.layout.item_profile_photo, null);
            return new ProfilePhotoViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_profile_photo_add, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new ProfilePhotoAddViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProfilePhotoViewHolder) {
            ProfilePhotoViewHolder photoViewHolder = (ProfilePhotoViewHolder) holder;
            // The position is saved so the delete and open callbacks can report which photo was
            // tapped.
            photoViewHolder.position = position;
            PhotoItemBean photoItemBean = dataList.get(position);
            if (photoItemBean.isLocal()) {
                photoViewHolder.sdv_header.setImageURI("file://" + photoItemBean.getLocalUrl());
            } else {
                LoadPhotoUtils.loadImage(photoViewHolder.sdv_header, photoItemBean.getUrl());
            }
        }
    }

    @Override
    public int getItemCount() {
        // For example, 2 photos give 3 items with the add tile last, and 5 photos give 3 items
        // showing photos 0 to 2 with no add tile.
        if (dataList.size() < 3) {
            return dataList.size() + 1;
        } else {
            return 3;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The add tile appears only while the list has fewer than three photos; at three or more,
        // every shown position is a photo.
        if (dataList.size() < 3) {
            if (position == dataList.size()) {
                return TYPE_ITEM_ADD;
            } else {
                return TYPE_ITEM_NORMAL;
            }
        } else {
            return TYPE_ITEM_NORMAL;
        }
    }

    /**
     * 添加头像添加按钮的viewHolder
     */
    public class ProfilePhotoAddViewHolder extends RecyclerView.ViewHolder {

        public ProfilePhotoAddViewHolder(View view) {
            super(view);
            MasonViewUtils.getInstance(context).inject(this, view);
        }

        @OnClickEvent(ids = {"rlContent"})
        private void onClick(View view) {
            switch (view.getId()) {
                case R.id.rlContent:
                    // With no listener set, taps on the add tile are ignored.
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
    public class ProfilePhotoViewHolder extends RecyclerView.ViewHolder {
        @BindViewById
        private SimpleDraweeView sdv_header;

        private int position;
        public ProfilePhotoViewHolder(View view) {
            super(view);
            MasonViewUtils.getInstance(context).inject(this, view);
        }

        @OnClickEvent(ids = {"ivDelete", "sdv_header"})
        private void onClick(View view) {
            // A tap on the delete icon and a tap on the photo pass the same saved position to
            // different callbacks.
            switch (view.getId()) {
                case R.id.ivDelete:
                    if (photoItemListener != null) {
                        photoItemListener.deleteBtnClick(position);
                    }
                    break;
                case R.id.sdv_header:
                    if (photoItemListener != null) {
                        photoItemListener.onItemClick(position);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Host callbacks: deleteBtnClick and onItemClick from a photo tile, addItemClick from the add
     * tile.
     */
    public interface PhotoItemListener{
        /**
         * 点击删除按钮
         */
        void deleteBtnClick(int position);

        /**
         * 点击添加item
         */
        void addItemClick();

        void onItemClick(int position);

    }

    /**
     * A later call replaces the listener; passing null turns off every tap callback.
     */
    public void setPhotoItemListener(PhotoItemListener photoItemListener) {
        this.photoItemListener = photoItemListener;
    }


}
