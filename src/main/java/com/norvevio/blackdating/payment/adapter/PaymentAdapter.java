/*
 * Shows payment plans in a RecyclerView, one row each with a month label, a dollar-prefixed price
 * and an optional average line, and lets the user pick exactly one. The adapter keeps the caller's
 * list, not a copy, and writes the selection straight into its beans. A tap on a row sets only
 * that bean selected and clears the rest, redraws every row so the highlight moves, then passes
 * the row position to the optional listener. Each holder gets its views from MasonViewUtils
 * injection, and @OnClickEvent names lnlContent as its click source.
 */
package com.norvevio.blackdating.payment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.bean.PaymentItemBean;
import com.galbeto.datinglibrary.viewinject.annotation.BindViewById;
import com.galbeto.datinglibrary.viewinject.annotation.OnClickEvent;
import com.galbeto.datinglibrary.viewinject.utils.MasonViewUtils;

import java.util.List;

public class PaymentAdapter extends RecyclerView.Adapter {

    private Context context;
    private PaymentItemClickListener paymentItemClickListener;
    private List<PaymentItemBean> dataList;

    public PaymentAdapter(Context context, List<PaymentItemBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PaymentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_payment_layout, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PaymentViewHolder paymentViewHolder = (PaymentViewHolder) holder;
        // The holder stores the position so that onClick can find its bean again later.
        PaymentItemBean bean = dataList.get(position);
        paymentViewHolder.tvMonth.setText(bean.getMonth());
        // The price is shown with a dollar sign in front, so a price of 29.99 shows as "$29.99".
        paymentViewHolder.tvPrice.setText("$" + bean.getPrice());
        // Holders are recycled, so the stored position is reset on every bind and always matches
        // the row being shown.
        paymentViewHolder.position = position;

        // The bean's select flag becomes the selected state of the row container, which the layout
        // can style as highlighted.
        if (bean.isSelect()) {
            paymentViewHolder.lnlContent.setSelected(true);
        } else {
            paymentViewHolder.lnlContent.setSelected(false);
        }

        if (!TextUtils.isEmpty(bean.getAverageMonth())) {
            paymentViewHolder.tvAveragePrice.setText(bean.getAverageMonth());
            paymentViewHolder.tvAveragePrice.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the space, so rows with and without an average line
            // stay the same height.
            paymentViewHolder.tvAveragePrice.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setPaymentItemClickListener(PaymentItemClickListener paymentItemClickListener) {
        this.paymentItemClickListener = paymentItemClickListener;
    }

    public class PaymentViewHolder extends RecyclerView.ViewHolder {
        @BindViewById
        private LinearLayout lnlContent;
        @BindViewById
        private TextView tvMonth;
        @BindViewById
        private TextView tvPrice;
        @BindViewById
        private TextView tvAveragePrice;

        private int position;

        public PaymentViewHolder(View view) {
            super(view);
            MasonViewUtils.getInstance(context).inject(this, view);
        }

        @OnClickEvent(ids = {"lnlContent"})
        public void onClick(View view) {
            if (view.getId() == R.id.lnlContent) {
                // Only the tapped index ends up selected. With three plans, tapping row 1 leaves
                // the flags false, true, false.
                for (int i = 0; i < dataList.size(); i++) {
                    if (i == position) {
                        dataList.get(i).setSelect(true);
                    } else {
                        dataList.get(i).setSelect(false);
                    }
                }

                // The whole list is refreshed because the row that was selected before may be
                // anywhere in it and must lose its highlight.
                notifyDataSetChanged();

                // The listener is optional, and the selection still changes when none is set.
                if (paymentItemClickListener != null) {
                    paymentItemClickListener.payItemClick(position);
                }

            }
        }
    }

    public interface PaymentItemClickListener {
        void payItemClick(int position);
    }
}
