/*
 * Lists DataBaseBean values in a RecyclerView in one of two modes fixed at construction. In single
 * mode every row uses a text-only layout. In multiple mode every row uses the location-item
 * layout, which adds a checkmark and highlight driven by each bean's selected flag. Both holder
 * types remember their bind position and report taps on lnlContent to one shared listener. That
 * listener must toggle the beans and refresh the adapter for the marks to change.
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
import com.galbeto.datinglibrary.bean.DataBaseBean;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.galbeto.datinglibrary.viewinject.utils.MasonViewUtils;

import java.util.List;

public class DataChooseAdapter extends RecyclerView.Adapter {

    /**
     * View type ids returned by getItemViewType and tested in onCreateViewHolder; any value other
     * than TYPE_ITEM_NORMAL yields the multiple-choice holder.
     */
    private static final int TYPE_ITEM_NORMAL = 1;
    private static final int TYPE_ITEM_MULTIPLE = 2;

    private Context context;

    private List<DataBaseBean> dataList;

    /**
     * Fixed for the adapter's life, so every row shares one view type and the two holder kinds
     * never mix in one list.
     */
    private boolean isMultipleChoose;

    private onItemClickListener onItemClickListener;

    public DataChooseAdapter(Context context, List<DataBaseBean> dataList, boolean isMultipleChoose) {
        this.context = context;
        // Held by reference; its size is the row count and the listener's positions index into it.
        this.dataList = dataList;
        this.isMultipleChoose = isMultipleChoose;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Single mode inflates layout_item_data_choose, while multiple mode reuses
        // item_choose_location, which carries the checkmark view.
        if (viewType == TYPE_ITEM_NORMAL) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_item_data_choose, null);
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            return new DataChooseViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_choose_location, null);
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            return new DataMultipleChooseViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Branches on the holder class rather than the view type; the two agree because each view
        // type creates exactly one holder class.
        if (holder instanceof DataChooseViewHolder) {
            DataChooseViewHolder viewHolder = (DataChooseViewHolder) holder;
            viewHolder.position = position;
            DataBaseBean dataBaseBean = dataList.get(position);
            // Single mode shows only the value text, and the selected flag is not drawn.
            viewHolder.tvContent.setText(dataBaseBean.getValue());
        } else {
            DataMultipleChooseViewHolder dataMultipleChooseViewHolder = (DataMultipleChooseViewHolder) holder;
            dataMultipleChooseViewHolder.position = position;
            DataBaseBean dataBaseBean = dataList.get(position);
            dataMultipleChooseViewHolder.tvContent.setText(dataBaseBean.getValue());
            // All three properties are set in both branches, so a recycled row drops the highlight
            // of the item it showed before.
            if (dataBaseBean.isSelected()) {
                dataMultipleChooseViewHolder.ivSelected.setVisibility(View.VISIBLE);
                dataMultipleChooseViewHolder.lnlContent.setBackgroundColor(ViewUtils.getColor(R.color.colorPrimary));
                dataMultipleChooseViewHolder.tvContent.setSelected(true);
            } else {
                dataMultipleChooseViewHolder.ivSelected.setVisibility(View.GONE);
                dataMultipleChooseViewHolder.lnlContent.setBackgroundColor(ViewUtils.getColor(R.color.white));
                dataMultipleChooseViewHolder.tvContent.setSelected(false);
            }
        }

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position is not consulted; with isMultipleChoose true, a list of 5 items gives 5 rows of
        // TYPE_ITEM_MULTIPLE.
        if (isMultipleChoose) {
            return TYPE_ITEM_MULTIPLE;
        } else {
            return TYPE_ITEM_NORMAL;
        }
    }

    public class DataChooseViewHolder extends RecyclerView.ViewHolder {
        @BindViewById
        private TextView tvContent;

        private int position;

        public DataChooseViewHolder(View itemView) {
            super(itemView);
            // Only tvContent is bound here, so this holder has no selection views to update.
            MasonViewUtils.getInstance(context).inject(this, itemView);
        }

        @OnClickEvent(ids = {"lnlContent"})
        private void onClick(View view) {
            // Taps are reported only from a view with id lnlContent inside the single-mode row.
            if (view.getId() == R.id.lnlContent) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        }
    }

    public class DataMultipleChooseViewHolder extends RecyclerView.ViewHolder {
        @BindViewById
        private ImageView ivSelected;

        @BindViewById
        private View lnlContent;

        @BindViewById
        private TextView tvContent;

        /**
         * Bind-time index into dataList, reported unchanged on tap.
         */
        private int position;

        public DataMultipleChooseViewHolder(View itemView) {
            super(itemView);
            // Binds the checkmark, background view and text that onBindViewHolder updates for
            // selection.
            MasonViewUtils.getInstance(context).inject(this, itemView);
        }

        @OnClickEvent(ids = {"lnlContent"})
        private void onClick(View view) {
            if (view.getId() == R.id.lnlContent) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        }
    }

    /**
     * One listener serves both modes, and it receives the tapped row's bind-time position.
     */
    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface onItemClickListener {
        void onItemClick(int position);
    }
}
