/*
 * Binds ConnectionBean entries to a grid of photo tiles, with a separate empty layout for
 * placeholder entries. getItemViewType chooses the layout by whether the entry has a userId. Only
 * normal tiles are bound; they get a photo, an optional option icon, and new and online badges.
 * With isNeedUpgrade on, non-member users see blurred photos. Each tile records its position, and
 * clicks on the photo or the option icon go to two separate listeners, each set through its own
 * setter.
 */
package com.norvevio.blackdating.interactions.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.app.TgerApp;
import com.norvevio.blackdating.bean.ConnectionBean;
import com.galbeto.datinglibrary.utils.LoadPhotoUtils;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.galbeto.datinglibrary.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.List;

/**
 * 类描述：我的互动页面的人的适配器
 */
public class InteractionsAdapter extends RecyclerView.Adapter{
    private Context context;
    private List<ConnectionBean> dataList;

    /**
     * A drawable resource id for the per-tile option button. The constructors without this
     * argument pass -1, which hides the button.
     */
    private int itemIcon;// 每项的选项图标，-1表示不显示

    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    private static final int TYPE_EMPTY = 1;
    private static final int TYPE_NORMAL = 2;
    /**
     * When set, non-member users get blurred photos. The constructors without it pass false, which
     * always shows clear photos.
     */
    private boolean isNeedUpgrade;

    public InteractionsAdapter(Context context, List<ConnectionBean> dataList) {
        this(context, dataList, false, -1);
    }

    public InteractionsAdapter(Context context, List<ConnectionBean> dataList, boolean isNeedUpgrade) {
        this(context, dataList, isNeedUpgrade, -1);
    }

    public InteractionsAdapter(Context context, List<ConnectionBean> dataList, int itemIcon) {
        this(context, dataList, false, itemIcon);
    }

    public InteractionsAdapter(Context context, List<ConnectionBean> dataList, boolean isNeedUpgrade, int itemIcon) {
        this.context = context;
        this.dataList = dataList;
        this.itemIcon = itemIcon;
        this.isNeedUpgrade = isNeedUpgrade;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // TYPE_EMPTY gets the placeholder layout, and every other value gets the normal tile.
        if(viewType == TYPE_EMPTY){
            return new InteractionsEmptyViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_interactions_empty, null));
        } else {
            return new InteractionsViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_interactions_item, null));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Empty placeholder holders have nothing to bind and are left as inflated.
        if(holder instanceof InteractionsViewHolder){
            InteractionsViewHolder interactionsViewHolder = (InteractionsViewHolder)holder;
            ConnectionBean connectionBean = dataList.get(position);
            if (isNeedUpgrade) {
                // The current user's member value is compared as a string with "1". Anything else
                // counts as non-member and gets the blurred image.
                if ("1".equals("" + TgerApp.getCurrentUser().getData().getMember())) {
                    LoadPhotoUtils.loadImage(interactionsViewHolder.sdvPhoto, connectionBean.getAvatar());
                } else {
                    String imageUrl = connectionBean.getAvatar();
                    if (!TextUtils.isEmpty(imageUrl)) {
                        // 非会员显示模糊头像
                        ImageRequest imageRequest = ImageRequestBuilder
                                .newBuilderWithSource(Uri.parse(imageUrl))
                                .setPostprocessor(new IterativeBoxBlurPostProcessor(40))
                                .build();
                        // Reusing the old controller lets Fresco recycle it when the tile is
                        // rebound.
                        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                .setOldController(interactionsViewHolder.sdvPhoto.getController())
                                .setImageRequest(imageRequest)
                                .build();
                        interactionsViewHolder.sdvPhoto.setController(controller);
                    } else {
                        // With no photo URL there is nothing to blur, so the gender-based default
                        // image is shown.
                        LoadPhotoUtils.loadDefaultImage(interactionsViewHolder.sdvPhoto, (int) connectionBean.getGender().getId());
                    }
                }
            } else {
                LoadPhotoUtils.loadImage(interactionsViewHolder.sdvPhoto, connectionBean.getAvatar());
            }

            if (itemIcon != -1) {
                // The icon is read from resources on every bind using the id passed to the
                // constructor.
                interactionsViewHolder.ivOption.setImageDrawable(ViewUtils.getDrawable(itemIcon));
                interactionsViewHolder.ivOption.setVisibility(View.VISIBLE);
            } else {
                interactionsViewHolder.ivOption.setVisibility(View.GONE);
            }

            if (connectionBean.getIsNew() == 1) {
                interactionsViewHolder.newPoint.setVisibility(View.VISIBLE);
            } else {
                interactionsViewHolder.newPoint.setVisibility(View.GONE);
            }
            if (connectionBean.getOnline() == 1) {
                interactionsViewHolder.tvOnline.setVisibility(View.VISIBLE);
            } else {
                interactionsViewHolder.tvOnline.setVisibility(View.GONE);
            }

            interactionsViewHolder.position = position;
        }
    }

    @Override
    public int getItemCount() {
        if(dataList.size() < 4){
            return 4;
        } else {
            return dataList.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An entry with an empty or null userId is shown as a placeholder tile rather than a real
        // profile.
        ConnectionBean connectionBean = dataList.get(position);
        if(TextUtils.isEmpty(connectionBean.getUserId())){
            return TYPE_EMPTY;
        } else {
            return TYPE_NORMAL;
        }
    }

    private class InteractionsViewHolder extends RecyclerView.ViewHolder {
        @BindViewById private SimpleDraweeView sdvPhoto;
        @BindViewById private ImageView ivOption;
        @BindViewById private View newPoint;
        @BindViewById private TextView tvOnline;

        /**
         * Set on each bind. Both click callbacks pass this value.
         */
        private int position;
        public InteractionsViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(context).inject(this, itemView);
        }

        @OnClickEvent(ids = {"sdvPhoto", "ivOption"})
        public void onClick(View view) {
            // The photo and the option icon call different listeners. A click with no listener set
            // is dropped.
            int viewId = view.getId();
            if(viewId == R.id.sdvPhoto){
                if(onItemClickListener != null){
                    onItemClickListener.onItemClick(position);
                }
            } else if(viewId == R.id.ivOption){
                if(onOptionBtnClickListener != null){
                    onOptionBtnClickListener.onOptionClick(position);
                }
            }
        }
    }

    /**
     * Injection still runs, but this holder declares no bound views or click handlers.
     */
    private class InteractionsEmptyViewHolder extends RecyclerView.ViewHolder{
        public InteractionsEmptyViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(context).inject(this, itemView);
        }
    }

    /**
     * 选项点击事件
     */
    public interface OnOptionBtnClickListener{
        void onOptionClick(int position);//点击了选项按钮
    }

    /**
     * Receives option-icon taps. It stays null until setOnOptionBtnClickListener is called.
     */
    private OnOptionBtnClickListener onOptionBtnClickListener;
    public void setOnOptionBtnClickListener(OnOptionBtnClickListener onOptionBtnClickListener){
        this.onOptionBtnClickListener = onOptionBtnClickListener;
    }

    /**
     * 列表item点击事件
     */
    public interface onItemClickListener{
        void onItemClick(int position);
    }
    /**
     * Receives photo taps. The type name starts with a lowercase letter and is used as written.
     */
    private onItemClickListener onItemClickListener;
    public void setOnItemClickListener(onItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
}
