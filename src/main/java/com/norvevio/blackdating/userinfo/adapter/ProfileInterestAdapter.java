/*
 * Shows a list of interest items as text-only chips: each bind puts the item's label into the
 * holder's single TextView. The adapter keeps the caller's list by reference, so whatever the
 * caller puts in it is what getItemCount and binding see.
 */
package com.norvevio.blackdating.userinfo.adapter;

import android.content.Context;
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

public class ProfileInterestAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<ItemBean> dataList;

    public ProfileInterestAdapter(Context context, List<ItemBean> dataList){
        this.context = context;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Because no parent is passed to inflate, layout_ attributes on the item root are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_profile_interest_tag, null);
        return new InterestTagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        InterestTagViewHolder holder = (InterestTagViewHolder)viewHolder;
        ItemBean bean = dataList.get(position);
        holder.tvContent.setText(bean.getLabel());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class InterestTagViewHolder extends RecyclerView.ViewHolder{

        @BindViewById
        private TextView tvContent;

        public InterestTagViewHolder(@NonNull View itemView) {
            super(itemView);

            // Fills the @BindViewById tvContent field from itemView. The holder is an inner class,
            // so it can reach the adapter's context here.
            MasonViewUtils.getInstance(context).inject(this, itemView);
        }
    }
}
