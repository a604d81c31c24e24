/*
 * Lists states in a RecyclerView, one row per StateBean, using the same row layout as the country
 * and city lists. A selected bean's row shows the checkmark, the primary color and selected text,
 * and the rest show white with no mark. Holders record their bind position and pass it to the
 * listener when the lnlContent view is tapped. This adapter never changes selection itself, so
 * whoever handles the tap must update the flags and notify the adapter.
 */
package com.norvevio.blackdating.dialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvevio.blackdating.R;
import com.galbeto.datinglibrary.bean.StateBean;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.galbeto.datinglibrary.viewinject.utils.MasonViewUtils;

import java.util.ArrayList;

public class ChooseStateAdapter extends RecyclerView.Adapter {
    private Context context;

    private ArrayList<StateBean> dataList;

    /**
     * Declared with ChooseCountryAdapter's listener type, letting one callback object handle taps
     * from all three location lists.
     */
    private ChooseCountryAdapter.OnClickItemListener onClickItemListener;

    public ChooseStateAdapter(Context context, ArrayList<StateBean> dataList) {
        this.context = context;
        // The caller's list is used directly; its size is the row count, and it must not be null.
        this.dataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Because the view is inflated with no parent, the params set below make the row span the
        // full width and wrap its height.
        View view = LayoutInflater.from(context).inflate(R.layout.item_choose_location, null);
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        return new ChooseLocationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChooseLocationViewHolder chooseLocationViewHolder = (ChooseLocationViewHolder) holder;
        StateBean stateBean = dataList.get(position);
        chooseLocationViewHolder.tvContent.setText(stateBean.getName());
        // Saved for the tap handler, so the reported index matches what this row displayed at its
        // latest bind.
        chooseLocationViewHolder.position = position;
        // Each branch writes visibility, background and selected state together, so a reused row
        // cannot keep another state's highlight.
        if (stateBean.isSelected()) {
            chooseLocationViewHolder.ivSelected.setVisibility(View.VISIBLE);
            chooseLocationViewHolder.lnlContent.setBackgroundColor(ViewUtils.getColor(R.color.colorPrimary));
            chooseLocationViewHolder.tvContent.setSelected(true);
        } else {
            chooseLocationViewHolder.ivSelected.setVisibility(View.GONE);
            chooseLocationViewHolder.lnlContent.setBackgroundColor(ViewUtils.getColor(R.color.white));
            chooseLocationViewHolder.tvContent.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    public class ChooseLocationViewHolder extends RecyclerView.ViewHolder {
        @BindViewById
        private ImageView ivSelected;

        @BindViewById
        private View lnlContent;

        @BindViewById
        private TextView tvContent;

        private int position;

        public ChooseLocationViewHolder(View itemView) {
            super(itemView);
            // Binding the annotated views here means onBindViewHolder can read them on the first
            // bind.
            MasonViewUtils.getInstance(context).inject(this, itemView);
        }

        @OnClickEvent(ids = {"lnlContent"})
        private void onClick(View view) {
            if (view.getId() == R.id.lnlContent) {
                if (onClickItemListener != null) {
                    // With no listener registered the tap is ignored.
                    onClickItemListener.itemClick(position);
                }
            }
        }
    }

    public void setOnClickItemListener(ChooseCountryAdapter.OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    public interface OnClickItemListener {
        void itemClick(int position);
    }
}
