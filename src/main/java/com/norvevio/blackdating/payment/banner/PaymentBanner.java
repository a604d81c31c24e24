/*
 * Banner that builds each payment slide from a BannerBean in the base class's mDatas list, showing
 * its text and an image looked up from its head image value. The two shorter constructors pass
 * null attributes and a zero style to the three-argument one.
 */
package com.norvevio.blackdating.payment.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.bean.BannerBean;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.flyco.banner.widget.Banner.BaseIndicatorBanner;

public class PaymentBanner extends BaseIndicatorBanner<BannerBean, PaymentBanner> {

    public PaymentBanner(Context context) {
        this(context, null);
    }

    public PaymentBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaymentBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds a new page view on each call, and position indexes straight into mDatas, so the data
     * must be set before pages are made.
     */
    @Override
    public View onCreateItemView(int position) {

        View itemView = View.inflate(mContext, R.layout.item_payment_banner, null);

        TextView tvContent = itemView.findViewById(R.id.tvContent);
        ImageView ivImage = itemView.findViewById(R.id.ivImage);

        BannerBean bean = mDatas.get(position);

        tvContent.setText(bean.getContent());
        ivImage.setImageDrawable(ViewUtils.getDrawable(bean.getHeadImg()));
        return itemView;
    }
}
