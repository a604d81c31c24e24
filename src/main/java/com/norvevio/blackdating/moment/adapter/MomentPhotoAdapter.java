/*
 * Shows the photos of a moment as tiles, each loaded from its PhotoItemBean URL. Tapping a tile
 * opens LookPhotoDialog over the whole list, starting at the tapped index, so the viewer can page
 * through every photo of the moment. A more button inside that dialog is forwarded to the listener
 * set on this adapter, which therefore has to be set before any tile is tapped.
 */
package com.norvevio.blackdating.moment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.dialog.LookPhotoDialog;
import com.galbeto.datinglibrary.bean.PhotoItemBean;
import com.galbeto.datinglibrary.utils.LoadPhotoUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.galbeto.datinglibrary.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MomentPhotoAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<PhotoItemBean> dataList;
    private onMoreBtnClickListener onMoreBtnClickListener;

    public MomentPhotoAdapter(Context context, List<PhotoItemBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null parent discards the layout's root params, so full-width, wrap-height params are
        // applied explicitly.
        View view = LayoutInflater.from(context).inflate(R.layout.item_moment_picture, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MomentPhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MomentPhotoViewHolder viewHolder = (MomentPhotoViewHolder) holder;
        PhotoItemBean bean = dataList.get(position);
        LoadPhotoUtils.loadImage(viewHolder.sdvPhoto, bean.getUrl());
        // Saved for onClick, which uses it as the dialog's starting page.
        viewHolder.position = position;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class MomentPhotoViewHolder extends RecyclerView.ViewHolder {
        @BindViewById
        private SimpleDraweeView sdvPhoto;
        private int position;

        public MomentPhotoViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(context).inject(this, itemView);
        }

        @OnClickEvent(ids = "sdvPhoto")
        public void onClick(View view) {
            if (view.getId() == R.id.sdvPhoto) {
                // The dialog gets the adapter's own list rather than a single photo, so it sees
                // the same photos in the same order as the tiles.
                LookPhotoDialog lookPhotoDialog = new LookPhotoDialog(context, dataList, true);
                lookPhotoDialog.setOnMoreBtnClickListener(new LookPhotoDialog.OnMoreBtnClickListener() {
                    @Override
                    public void onMoreBtnClick() {
                        // Called without a null check, so pressing the dialog's more button needs
                        // setOnMoreBtnClickListener to have been called first.
                        onMoreBtnClickListener.onMoreBtnClick();
                    }
                });
                lookPhotoDialog.setCurrentPosition(position);
                lookPhotoDialog.show();
            }
        }
    }

    public void setOnMoreBtnClickListener(onMoreBtnClickListener onMoreBtnClickListener) {
        this.onMoreBtnClickListener = onMoreBtnClickListener;
    }

    /**
     * Receives the more-button press from the full-screen viewer opened by a tile tap.
     */
    public interface onMoreBtnClickListener {
        void onMoreBtnClick();
    }
}
