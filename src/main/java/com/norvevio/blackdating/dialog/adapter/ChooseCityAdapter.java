/*
 * Lists cities in a RecyclerView, one row per CityBean in the given list, with a checkmark and
 * colored background on rows whose bean reports selected. Each row's holder remembers the position
 * it was last bound to, and a tap on the row's lnlContent view passes that position to the
 * listener. The adapter only reads the selected flag, so the listener's owner must update the
 * beans and refresh the adapter for the highlight to move.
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
import com.galbeto.datinglibrary.bean.CityBean;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.galbeto.datinglibrary.viewinject.utils.MasonViewUtils;

import java.util.ArrayList;

public class ChooseCityAdapter extends RecyclerView.Adapter {
    private Context context;

    private ArrayList<CityBean> dataList;

    /**
     * Typed as ChooseCountryAdapter's listener interface, so one listener implementation can serve
     * the country, state and city lists alike.
     */
    private ChooseCountryAdapter.OnClickItemListener onClickItemListener;

    /**
     * The list is kept by reference, so edits to it appear after a notify call; getItemCount
     * assumes it is non-null.
     */
    public ChooseCityAdapter(Context context, ArrayList<CityBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout params are set by hand below to make each row full
        // width and content height.
        View view = LayoutInflater.from(context).inflate(R.layout.item_choose_location, null);
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        return new ChooseLocationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChooseLocationViewHolder chooseLocationViewHolder = (ChooseLocationViewHolder) holder;
        CityBean cityBean = dataList.get(position);
        chooseLocationViewHolder.tvContent.setText(cityBean.getName());
        // Stored so the click handler can report which city was tapped; it is the bind-time
        // position and is refreshed on every rebind.
        chooseLocationViewHolder.position = position;
        // Both branches set all three properties because a recycled holder keeps whatever state
        // the previous city left on it.
        if (cityBean.isSelected()) {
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
            // Injection fills ivSelected, lnlContent and tvContent, which onBindViewHolder reads,
            // so it must run in the constructor.
            MasonViewUtils.getInstance(context).inject(this, itemView);
        }

        @OnClickEvent(ids = {"lnlContent"})
        private void onClick(View view) {
            if (view.getId() == R.id.lnlContent) {
                if (onClickItemListener != null) {
                    onClickItemListener.itemClick(position);
                }
            }
        }
    }

    /**
     * Setting null stops tap delivery, since the holder checks for null on each click.
     */
    public void setOnClickItemListener(ChooseCountryAdapter.OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    public interface OnClickItemListener {
        void itemClick(int position);
    }
}
