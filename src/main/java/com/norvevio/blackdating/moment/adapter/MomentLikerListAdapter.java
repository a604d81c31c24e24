/*
 * Shows the list of users who liked a moment, one row per ConnectionBean, with avatar, username
 * and a summary line of age, gender letter and location. The adapter keeps the caller's list by
 * reference and reads it on every bind and count, so changes to that list show once the caller
 * notifies the adapter. Each holder stores the position it was last bound to. Its click handler
 * uses that index to open the tapped user's profile, except when the row is the signed-in user.
 */
package com.norvevio.blackdating.moment.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.app.TgerApp;
import com.norvevio.blackdating.bean.ConnectionBean;
import com.norvevio.blackdating.userinfo.activity.UserProfileActivity;
import com.galbeto.datinglibrary.utils.LoadPhotoUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.galbeto.datinglibrary.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MomentLikerListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ConnectionBean> dataList;

    public MomentLikerListAdapter(Context context, List<ConnectionBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout's own root params, so full-width,
        // wrap-height LinearLayout params are set here by hand.
        View view = LayoutInflater.from(context).inflate(R.layout.item_moment_liker_list, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MomentLikerListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MomentLikerListViewHolder viewHolder = (MomentLikerListViewHolder) holder;
        ConnectionBean bean = dataList.get(position);
        LoadPhotoUtils.loadImage(viewHolder.sdvPhoto, bean.getAvatar());
        viewHolder.tvName.setText(bean.getUsername());
        viewHolder.tvLocation.setText(getUserInfo(bean));
        // The click handler reads this stored index rather than asking the holder, so it always
        // reflects the most recent bind.
        viewHolder.position = position;
    }

    /**
     * Builds a comma-separated summary from the parts that are present: age only when above zero,
     * then F for gender id 1 or M for id 2, then city, state and country when non-empty. A
     * separator is added only when something already precedes it, so there is never a leading
     * comma. For age 25, gender 2, city Austin, empty state and country US the result is "25, M,
     * Austin, US". For age 0, gender 3 and no location it is an empty string.
     */
    private String getUserInfo(ConnectionBean userBean) {
        StringBuffer stringBuffer = new StringBuffer();
        if (userBean.getAge() > 0) {
            stringBuffer.append(userBean.getAge());
        }
        // The comma after the age is written only when a gender letter will follow it.
        if(!TextUtils.isEmpty(stringBuffer.toString()) && (1 == userBean.getGender().getId() || 2 == userBean.getGender().getId())) {
            stringBuffer.append(", ");
        }

        if(1 == userBean.getGender().getId()){
            stringBuffer.append("F");
        } else if (2 == userBean.getGender().getId()) {
            stringBuffer.append("M");
        } else {
            stringBuffer.append("");
        }

        if (userBean.getLocation() != null) {
            if (!TextUtils.isEmpty(userBean.getLocation().getCityName())) {
                if (!TextUtils.isEmpty(stringBuffer.toString())) {
                    stringBuffer.append(", ");
                }
                stringBuffer.append(userBean.getLocation().getCityName());
            }
            if (!TextUtils.isEmpty(userBean.getLocation().getStateName())) {
                if (!TextUtils.isEmpty(stringBuffer.toString())) {
                    stringBuffer.append(", ");
                }
                stringBuffer.append(userBean.getLocation().getStateName());
            }
            if (!TextUtils.isEmpty(userBean.getLocation().getCountryName())) {
                if (!TextUtils.isEmpty(stringBuffer.toString())) {
                    stringBuffer.append(", ");
                }
                stringBuffer.append(userBean.getLocation().getCountryName());
            }
        }

        return stringBuffer.toString();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class MomentLikerListViewHolder extends RecyclerView.ViewHolder {
        @BindViewById
        private SimpleDraweeView sdvPhoto;
        @BindViewById
        private TextView tvName;
        @BindViewById
        private TextView tvLocation;
        private int position;

        public MomentLikerListViewHolder(View itemView) {
            super(itemView);
            // Runs the annotation-based injection on the row view. The annotated view fields are
            // assigned nowhere else in this class, so this must run before the first bind.
            MasonViewUtils.getInstance(context).inject(this, itemView);
        }

        @OnClickEvent(ids = "lnlContent")
        public void onClick(View view) {
            if (view.getId() == R.id.lnlContent) {
                ConnectionBean bean = dataList.get(position);
                // Tapping your own row does nothing. Any other user opens UserProfileActivity with
                // that user's id under the INTENT_USER_PROFILE_USER_ID extra.
                if (!TgerApp.getCurrentUser().getData().getUserId().equals(bean.getUserId())) {
                    Intent intent = new Intent(context, UserProfileActivity.class);
                    intent.putExtra("INTENT_USER_PROFILE_USER_ID", bean.getUserId());
                    context.startActivity(intent);
                }
            }
        }
    }
}
