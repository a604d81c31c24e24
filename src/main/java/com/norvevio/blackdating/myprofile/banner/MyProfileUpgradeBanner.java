/*
 * Builds the pages of an upgrade banner, based on a library indicator banner. The base class holds
 * the context and the BannerBean list, and it calls onCreateItemView for each page. Each page
 * shows the bean's content as its title and the drawable picked by its headImg value.
 */
package com.norvevio.blackdating.myprofile.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.bean.BannerBean;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.flyco.banner.widget.Banner.BaseIndicatorBanner;

/**
 * @desc 我的档位升级banner
 */
public class MyProfileUpgradeBanner extends BaseIndicatorBanner<BannerBean, MyProfileUpgradeBanner> {

    /**
     * All constructors just pass their arguments on to the base banner.
     */
    public MyProfileUpgradeBanner(Context context) {
        super(context);
    }

    public MyProfileUpgradeBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyProfileUpgradeBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View onCreateItemView(int position) {
        // mContext and mDatas come from the base banner, so data must be set before pages are
        // built.
        View view = View.inflate(mContext, R.layout.item_my_profile_payment_banner, null);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        ImageView ivImage = view.findViewById(R.id.ivImage);
        // The position indexes mDatas directly, so it must be less than the data size.
        BannerBean bannerBean = mDatas.get(position);
        tvTitle.setText(bannerBean.getContent());
        ivImage.setImageDrawable(ViewUtils.getDrawable(bannerBean.getHeadImg()));
        return view;
    }
}
