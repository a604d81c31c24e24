/*
 * Shows interest tags as a RecyclerView list, one text tile per ItemBean. onCreateViewHolder
 * inflates the tag layout, and onBindViewHolder writes the item's label into it or hides the text
 * when the label is empty.
 */
package com.norvevio.blackdating.myprofile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.bean.ItemBean;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.utils.MasonViewUtils;

import java.util.List;

/**
 * @describe myprofile界面interest适配器
 */

public class InterestAdapter extends RecyclerView.Adapter {

    /**
     * The list is kept by reference, and the item count follows its size, with no extra tile.
     */
    private Context context;
    private List<ItemBean> dataList;

    public InterestAdapter(Context context, List<ItemBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // With a null parent, the root's XML layout params are not applied and none are set here.
        View view = LayoutInflater.from(context).inflate(R.layout.item_interest_tag, null);
        return new InterestTagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only one holder type exists here, so the cast always succeeds.
        InterestTagViewHolder interestViewHolder = (InterestTagViewHolder) holder;
        ItemBean interestItemBean = dataList.get(position);
        // TextUtils.isEmpty is true for both null and "", so the text is hidden in either case
        // instead of showing a blank tag.
        if (!TextUtils.isEmpty(interestItemBean.getLabel())) {
            interestViewHolder.tvContent.setText(interestItemBean.getLabel());
            interestViewHolder.tvContent.setVisibility(View.VISIBLE);
        } else {
            interestViewHolder.tvContent.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * 标签viewHolder
     */
    public class InterestTagViewHolder extends RecyclerView.ViewHolder {

        @BindViewById
        private TextView tvContent;


        public InterestTagViewHolder(View view) {
            super(view);
            // The @BindViewById field tvContent relies on this inject call.
            MasonViewUtils.getInstance(context).inject(this, view);
        }
    }


}
