/*
 * Displays a profile's attribute tags as icon-plus-text chips in a RecyclerView. The caller
 * supplies the list of tag beans and a gender code. Each bind copies the bean's text and icon into
 * the holder, then picks one of two background and text-colour pairs from the gender code. Every
 * chip in one adapter therefore shares the same styling. Each holder gets its views through
 * annotation-driven injection when it is created.
 */
package com.norvevio.blackdating.userinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.bean.UserProfileTagBean;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.utils.MasonViewUtils;

import java.util.List;

public class ProfileInfoTagAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<UserProfileTagBean> dataList;
    /**
     * Styling code read on every bind. Exactly 1 selects the shape_user_tag_bg background with its
     * colour. Any other value, 0 included, selects the shape_user_tag_man_bg pair.
     */
    private int gender;

    public ProfileInfoTagAdapter(Context context, List<UserProfileTagBean> dataList, int gender){
        this.context = context;
        this.dataList = dataList;
        this.gender = gender;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so layout_ attributes on the item layout's root are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_profile_info_tag, null);
        return new ProfileInfoTagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ProfileInfoTagViewHolder holder = (ProfileInfoTagViewHolder)viewHolder;
        UserProfileTagBean tagBean = dataList.get(position);

        holder.tvContent.setText(tagBean.getContent());
        holder.ivIcon.setImageDrawable(ViewUtils.getDrawable(tagBean.getIcon()));

        if(gender == 1){
            holder.lnlContent.setBackground(ViewUtils.getDrawable(R.drawable.shape_user_tag_bg));
            holder.tvContent.setTextColor(ViewUtils.getColor(R.color.color_ED4D5E));
        }else{
            holder.lnlContent.setBackground(ViewUtils.getDrawable(R.drawable.shape_user_tag_man_bg));
            holder.tvContent.setTextColor(ViewUtils.getColor(R.color.color_3473F8));
        }

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * An inner class rather than a static one, so construction can read the adapter's context for
     * injection.
     */
    public class ProfileInfoTagViewHolder extends RecyclerView.ViewHolder{

        @BindViewById
        private View lnlContent;

        @BindViewById
        private ImageView ivIcon;

        @BindViewById
        private TextView tvContent;

        public ProfileInfoTagViewHolder(@NonNull View itemView) {
            super(itemView);

            MasonViewUtils.getInstance(context).inject(this, itemView);

        }
    }
}
