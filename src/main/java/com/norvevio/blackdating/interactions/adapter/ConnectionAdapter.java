/*
 * Binds a list of ConnectionBean entries to card rows in a RecyclerView. Each row shows an avatar,
 * a name, and an "age, gender, city, state, country" line built by getUserInfo. It also shows
 * badges for new, online and member status. When isNeedUpgrade is set and the current user's
 * member value is not 1, the avatar is blurred and a hidden-profile panel replaces the info panel.
 * Each holder records its bound position, and a tap on lnlContent passes that position to the
 * OnItemClickListener registered through setOnItemClickListener.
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
import com.galbeto.datinglibrary.utils.ScreenUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.galbeto.datinglibrary.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.List;

/**
 * 类描述：正在约会的人的适配器
 */
public class ConnectionAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ConnectionBean> dataList;
    /**
     * Turns on the member check in onBindViewHolder. When false, every row shows the clear avatar
     * and the full info panel.
     */
    private boolean isNeedUpgrade;

    public ConnectionAdapter(Context context, List<ConnectionBean> dataList) {
        this(context, dataList, false);
    }

    public ConnectionAdapter(Context context, List<ConnectionBean> dataList, boolean isNeedUpgrade) {
        this.context = context;
        this.dataList = dataList;
        this.isNeedUpgrade = isNeedUpgrade;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ConnectionViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_connection, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ConnectionViewHolder connectionViewHolder = (ConnectionViewHolder) holder;

        // A 4dp corner radius, converted to pixels. Only the clear-avatar paths use it, so blurred
        // avatars are not rounded through it.
        RoundingParams params = RoundingParams.fromCornersRadius(ScreenUtils.dip2px(4));

        ConnectionBean connectionBean = dataList.get(position);
        if (isNeedUpgrade) {
            // The current user's member value is turned into a string and compared with "1". Any
            // other value, including 0, takes the blurred branch.
            if ("1".equals("" + TgerApp.getCurrentUser().getData().getMember())) {
                LoadPhotoUtils.setUserAvatarWithTag(connectionViewHolder.sdvAvatar, (int) connectionBean.getGender().getId(), connectionBean.getAvatar(), 300, params);
                connectionViewHolder.lnlProfileHide.setVisibility(View.GONE);
                connectionViewHolder.lnlProfileInfo.setVisibility(View.VISIBLE);
            } else {
                String imageUrl = connectionBean.getAvatar();
                if (!TextUtils.isEmpty(imageUrl)) {
                    // 非会员显示模糊头像
                    ImageRequest imageRequest = ImageRequestBuilder
                            .newBuilderWithSource(Uri.parse(imageUrl))
                            .setPostprocessor(new IterativeBoxBlurPostProcessor(40))
                            .build();
                    // Passing the view's old controller lets Fresco reuse it for the new blurred
                    // request when the holder is recycled.
                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setOldController(connectionViewHolder.sdvAvatar.getController())
                            .setImageRequest(imageRequest)
                            .build();
                    connectionViewHolder.sdvAvatar.setController(controller);
                } else {
                    // With no avatar URL there is nothing to blur, so the gender-based default
                    // image is loaded.
                    LoadPhotoUtils.loadDefaultImage(connectionViewHolder.sdvAvatar, (int) connectionBean.getGender().getId());
                }
                connectionViewHolder.lnlProfileHide.setVisibility(View.VISIBLE);
                connectionViewHolder.lnlProfileInfo.setVisibility(View.GONE);
                // The hidden panel still shows age, gender and location, and only the name panel
                // is hidden.
                connectionViewHolder.tvHideAgeAndRegion.setText(getUserInfo(connectionBean));
            }
        } else {
            LoadPhotoUtils.setUserAvatarWithTag(connectionViewHolder.sdvAvatar, (int) connectionBean.getGender().getId(), connectionBean.getAvatar(), 300, params);
            connectionViewHolder.lnlProfileHide.setVisibility(View.GONE);
            connectionViewHolder.lnlProfileInfo.setVisibility(View.VISIBLE);
        }
        connectionViewHolder.tvUsername.setText(connectionBean.getUsername());
        // This is set in every branch, so the info text stays current even while its panel is
        // hidden.
        connectionViewHolder.tvAgeAndRegion.setText(getUserInfo(connectionBean));

        // Only the row at adapter position 1 shows tempView, and every other row hides it so
        // recycled holders do not keep it.
        if (position == 1) {
            connectionViewHolder.tempView.setVisibility(View.VISIBLE);
        } else {
            connectionViewHolder.tempView.setVisibility(View.GONE);
        }

        if (connectionBean.getIsNew() == 1) {
            connectionViewHolder.newPoint.setVisibility(View.VISIBLE);
        } else {
            connectionViewHolder.newPoint.setVisibility(View.GONE);
        }
        if (connectionBean.getOnline() == 1) {
            connectionViewHolder.tvOnline.setVisibility(View.VISIBLE);
        } else {
            connectionViewHolder.tvOnline.setVisibility(View.GONE);
        }
        // The gold badge is hidden only for a member value of exactly 0. Any other value shows it.
        if (connectionBean.getMember() == 0) {
            connectionViewHolder.ivGold.setVisibility(View.GONE);
        } else {
            connectionViewHolder.ivGold.setVisibility(View.VISIBLE);
        }

        // Click callbacks report this stored index, which is the position at the last bind.
        connectionViewHolder.position = position;

    }

    /**
     * 获取用户的信息
     * @param userBean 用户信息
     * @return 用户信息字符串
     */
    private String getUserInfo(ConnectionBean userBean) {
        // The parts are joined with ", " and empty parts are skipped. For example, age 25, gender
        // id 2, city Austin, no state and country USA give "25, M, Austin, USA". Age 0, gender id
        // 1 and no location give just "F".
        StringBuffer userInfoBuffer = new StringBuffer();
        if (userBean.getAge() > 0) {
            userInfoBuffer.append(userBean.getAge());
        }
        // A comma goes after the age only when a gender letter will follow. So age 30 with an
        // unknown gender id gives "30" and no trailing comma.
        if (!TextUtils.isEmpty(userInfoBuffer.toString()) && (1 == userBean.getGender().getId() || 2 == userBean.getGender().getId())) {
            userInfoBuffer.append(", ");
        }
        if (1 == userBean.getGender().getId()) {
            userInfoBuffer.append("F");
        } else if (2 == userBean.getGender().getId()) {
            userInfoBuffer.append("M");
        } else {
            // For gender ids other than 1 or 2, nothing is added, so the next part starts without
            // an extra separator.
            userInfoBuffer.append("");
        }

        // A null location leaves the string as age and gender only. Each place part is added only
        // if it is non-empty.
        if (userBean.getLocation() != null) {
            if (!TextUtils.isEmpty(userBean.getLocation().getCityName())) {
                if (!TextUtils.isEmpty(userInfoBuffer.toString())) {
                    userInfoBuffer.append(", ");
                }
                userInfoBuffer.append(userBean.getLocation().getCityName());
            }
            if (!TextUtils.isEmpty(userBean.getLocation().getStateName())) {
                if (!TextUtils.isEmpty(userInfoBuffer.toString())) {
                    userInfoBuffer.append(", ");
                }
                userInfoBuffer.append(userBean.getLocation().getStateName());
            }
            if (!TextUtils.isEmpty(userBean.getLocation().getCountryName())) {
                if (!TextUtils.isEmpty(userInfoBuffer.toString())) {
                    userInfoBuffer.append(", ");
                }
                userInfoBuffer.append(userBean.getLocation().getCountryName());
            }
        }

        return userInfoBuffer.toString();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    private class ConnectionViewHolder extends RecyclerView.ViewHolder {
        @BindViewById private SimpleDraweeView sdvAvatar;
        @BindViewById private TextView tvUsername;
        @BindViewById private TextView tvAgeAndRegion;
        @BindViewById private TextView tvHideAgeAndRegion;
        @BindViewById private View lnlProfileInfo;
        @BindViewById private View lnlProfileHide;
        @BindViewById private View tempView;
        @BindViewById private View newPoint;
        @BindViewById private ImageView ivGold;
        @BindViewById private TextView tvOnline;

        /**
         * Written on every bind, so a recycled holder reports its current row.
         */
        private int position;

        public ConnectionViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(context).inject(this, itemView);
        }

        @OnClickEvent(ids = {"lnlContent"})
        public void onClick(View view) {
            // Without a registered listener the tap does nothing.
            if (view.getId() == R.id.lnlContent) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        }
    }

    /**
     * Set through setOnItemClickListener. It may stay null, and onClick checks for that.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
