/*
 * Shows photo thumbnails in a list and opens a photo dialog when one is tapped. Binding loads the
 * bean's URL into the holder's image view and records the adapter position in the holder. A tap
 * builds the dialog from the adapter's whole photo list and hands it that recorded position. The
 * dialog therefore receives every photo, not just the tapped one.
 */
package com.norvevio.blackdating.userinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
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

public class ProfileMomentAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<PhotoItemBean> dataList;

    public ProfileMomentAdapter(Context context, List<PhotoItemBean> dataList){
        this.context = context;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_profile_moment_item, null);
        // Inflating without a parent leaves the view with no layout params, so wrap-content params
        // are set here explicitly.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
                , LinearLayout.LayoutParams.WRAP_CONTENT);

        view.setLayoutParams(params);
        return new ProfileMomentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ProfileMomentViewHolder holder = (ProfileMomentViewHolder)viewHolder;

        PhotoItemBean photoBean = dataList.get(position);
        LoadPhotoUtils.loadImage(holder.sdvPhoto, photoBean.getUrl());
        holder.position = position;


    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class ProfileMomentViewHolder extends RecyclerView.ViewHolder{

        /**
         * Index of the bound item, written in onBindViewHolder and read by onClick. It only holds
         * a value after the holder has been bound.
         */
        private int position;

        @BindViewById
        private SimpleDraweeView sdvPhoto;

        public ProfileMomentViewHolder(@NonNull View itemView) {
            super(itemView);

            MasonViewUtils.getInstance(context).inject(this, itemView);
        }

        @OnClickEvent(ids = {"sdvPhoto"})
        public void onClick(View v){
            if(v.getId() == R.id.sdvPhoto){
                // Receives the full photo list, not only this item. setCurrentPosition is called
                // before show, so the tapped index is set when the dialog appears.
                LookPhotoDialog dialog = new LookPhotoDialog(context, dataList, false);
                dialog.setCurrentPosition(position);
                dialog.show();
            }
        }
    }
}
