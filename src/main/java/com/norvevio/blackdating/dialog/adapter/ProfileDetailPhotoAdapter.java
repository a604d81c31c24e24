package com.norvevio.blackdating.dialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.dialog.LookPhotoDialog;
import com.galbeto.datinglibrary.bean.PhotoItemBean;
import com.galbeto.datinglibrary.utils.LoadPhotoUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.galbeto.datinglibrary.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Pager over the photos of a profile, one photo per page. A tap on a photo opens the full-screen
 * viewer on it; the viewer offers its more button only when a more-button listener is set, and
 * that button then goes to the listener.
 */
public class ProfileDetailPhotoAdapter extends PagerAdapter {

    private Context context;
    private List<PhotoItemBean> photoList;
    private OnMoreBtnClickListener onMoreBtnClickListener;

    /**
     * The list is used as given, not copied.
     */
    public ProfileDetailPhotoAdapter(Context context, List<PhotoItemBean> photoList) {
        this.context = context;
        this.photoList = photoList;
    }

    @Override
    public int getCount() {
        return photoList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its own view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_profile_detail_photo, container, false);
        PhotoViewHolder holder = new PhotoViewHolder(view);
        holder.position = position;
        PhotoItemBean photoItemBean = photoList.get(position);
        // A photo picked on this device shows from its file until the list is reloaded from the
        // server.
        if (photoItemBean.isLocal()) {
            holder.sdvPhoto.setImageURI("file://" + photoItemBean.getLocalUrl());
        } else {
            LoadPhotoUtils.loadImage(holder.sdvPhoto, photoItemBean.getUrl());
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * One page: the photo.
     */
    public class PhotoViewHolder {
        @BindViewById
        private SimpleDraweeView sdvPhoto;

        private int position;

        public PhotoViewHolder(View view) {
            MasonViewUtils.getInstance(context).inject(this, view);
        }

        @OnClickEvent(ids = "sdvPhoto")
        private void onClick(View view) {
            if (view.getId() == R.id.sdvPhoto) {
                LookPhotoDialog dialog = new LookPhotoDialog(context, photoList, onMoreBtnClickListener != null);
                if (onMoreBtnClickListener != null) {
                    dialog.setOnMoreBtnClickListener(new LookPhotoDialog.OnMoreBtnClickListener() {
                        @Override
                        public void onMoreBtnClick() {
                            onMoreBtnClickListener.onMoreBtnClick();
                        }
                    });
                }
                dialog.setCurrentPosition(position);
                dialog.show();
            }
        }
    }

    /**
     * Sets the listener of the viewer's more button; it is read when a photo is tapped.
     */
    public void setOnMoreBtnClickListener(OnMoreBtnClickListener onMoreBtnClickListener) {
        this.onMoreBtnClickListener = onMoreBtnClickListener;
    }

    public interface OnMoreBtnClickListener {
        void onMoreBtnClick();
    }
}
