/*
 * Stand-in for FlycoBanner (com.flyco.banner.widget.Banner.BaseIndicatorBanner), which no
 * registry here serves: the paging banner with a row of dots at the bottom, one per item, the
 * current one white and played the select animation. The only XML attribute read is
 * bb_isIndicatorShow (boolean, default true; false hides the dots), matched by name, so a layout
 * using it declares it in its attrs.
 */
package com.flyco.banner.widget.Banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.flyco.banner.anim.BaseAnimator;
import com.flyco.banner.widget.Banner.base.BaseBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner with dot indicators. Subclasses create the pages in onCreateItemView.
 */
public abstract class BaseIndicatorBanner<E, T extends BaseIndicatorBanner<E, T>> extends BaseBanner<E, T> {

    /**
     * The dot colours, and the 6 dp dot size and 8 dp gap set in the constructor, are fixed in
     * this stub; FlycoBanner lets a banner change them through attributes and setters such as
     * setIndicatorWidth and setIndicatorGap.
     */
    private static final int SELECT_COLOR = 0xFFFFFFFF;
    private static final int UNSELECT_COLOR = 0x88FFFFFF;

    private final LinearLayout mIndicatorLayout;
    private final List<View> mIndicatorViews = new ArrayList<>();
    private final int mIndicatorSize;
    private final int mIndicatorGap;
    private Class<? extends BaseAnimator> mSelectAnimClass;
    private int mLastPosition;

    public BaseIndicatorBanner(Context context) {
        this(context, null);
    }

    public BaseIndicatorBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseIndicatorBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mIndicatorSize = (int) (6 * density + 0.5f);
        mIndicatorGap = (int) (8 * density + 0.5f);

        mIndicatorLayout = new LinearLayout(context);
        mIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.bottomMargin = mIndicatorGap;
        addView(mIndicatorLayout, params);

        boolean indicatorShow = true;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("bb_isIndicatorShow".equals(attrs.getAttributeName(i))) {
                    indicatorShow = attrs.getAttributeBooleanValue(i, true);
                }
            }
        }
        mIndicatorLayout.setVisibility(indicatorShow ? VISIBLE : GONE);
    }

    /**
     * Animation played on the dot of the page that becomes current.
     */
    @SuppressWarnings("unchecked")
    public T setSelectAnimClass(Class<? extends BaseAnimator> selectAnimClass) {
        mSelectAnimClass = selectAnimClass;
        return (T) this;
    }

    /**
     * One dot per item, the first one selected.
     */
    @Override
    protected void onPagesCreated() {
        mIndicatorLayout.removeAllViews();
        mIndicatorViews.clear();
        for (int i = 0; i < mDatas.size(); i++) {
            View dot = new View(mContext);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            dot.setBackground(shape);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mIndicatorSize, mIndicatorSize);
            params.leftMargin = i == 0 ? 0 : mIndicatorGap;
            mIndicatorLayout.addView(dot, params);
            mIndicatorViews.add(dot);
        }
        mLastPosition = 0;
        updateIndicators(0);
        if (!mIndicatorViews.isEmpty()) {
            playSelectAnim(mIndicatorViews.get(0));
        }
    }

    @Override
    protected void onPageChanged(int position) {
        if (position < 0 || position >= mIndicatorViews.size()) {
            return;
        }
        updateIndicators(position);
        if (mLastPosition < mIndicatorViews.size()) {
            BaseAnimator.reset(mIndicatorViews.get(mLastPosition));
        }
        playSelectAnim(mIndicatorViews.get(position));
        mLastPosition = position;
    }

    private void updateIndicators(int position) {
        for (int i = 0; i < mIndicatorViews.size(); i++) {
            GradientDrawable shape = (GradientDrawable) mIndicatorViews.get(i).getBackground();
            shape.setColor(i == position ? SELECT_COLOR : UNSELECT_COLOR);
        }
    }

    private void playSelectAnim(View dot) {
        if (mSelectAnimClass == null) {
            return;
        }
        try {
            mSelectAnimClass.newInstance().playOn(dot);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
