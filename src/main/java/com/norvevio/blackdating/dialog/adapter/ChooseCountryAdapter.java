/*
 * Lists countries in a RecyclerView, one row per CountryBean, marking rows whose bean is selected
 * with a visible checkmark, primary-color background and selected text state. Holders keep the
 * position of their latest bind and report it through OnClickItemListener when lnlContent is
 * tapped. The state and city adapters take this same listener type. Selection changes are left to
 * the listener's owner, who must flip the beans' flags and notify the adapter before the rows
 * redraw.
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
import com.galbeto.datinglibrary.bean.CountryBean;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.galbeto.datinglibrary.viewinject.utils.MasonViewUtils;

import java.util.ArrayList;

public class ChooseCountryAdapter extends RecyclerView.Adapter {
    private Context context;

    private ArrayList<CountryBean> dataList;

    /**
     * This interface is the shared tap callback for the country, state and city lists.
     */
    private OnClickItemListener onClickItemListener;

    public ChooseCountryAdapter(Context context, ArrayList<CountryBean> dataList) {
        this.context = context;
        // Held by reference; the adapter never copies or changes it, and a null list would fail in
        // getItemCount.
        this.dataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No parent is passed to inflate, so the explicit full-width, wrap-height params below
        // decide the row size.
        View view = LayoutInflater.from(context).inflate(R.layout.item_choose_location, null);
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        return new ChooseLocationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChooseLocationViewHolder chooseLocationViewHolder = (ChooseLocationViewHolder) holder;
        CountryBean countryBean = dataList.get(position);
        chooseLocationViewHolder.tvContent.setText(countryBean.getName());
        // Kept on the holder so a tap reports the index into dataList that this row showed when
        // last bound.
        chooseLocationViewHolder.position = position;
        // Every property is reset in each branch, since rows are recycled and would otherwise keep
        // a previous country's highlight.
        if (countryBean.isSelected()) {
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
            // The annotated fields and the click method are bound here, before any bind reads
            // them.
            MasonViewUtils.getInstance(context).inject(this, itemView);
        }

        @OnClickEvent(ids = {"lnlContent"})
        private void onClick(View view) {
            if (view.getId() == R.id.lnlContent) {
                if (onClickItemListener != null) {
                    // The position passed is the one stored at the last bind, not recomputed at
                    // tap time.
                    onClickItemListener.itemClick(position);
                }
            }
        }
    }

    public interface OnClickItemListener {
        void itemClick(int position);
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }
}
