/*
 * Stand-in for FlycoBanner (com.flyco.banner.anim.select.ZoomInEnter), which no registry here
 * serves: the selected indicator dot grows to one and a half times its size.
 */
package com.flyco.banner.anim.select;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.banner.anim.BaseAnimator;

/**
 * Zooms the view from its size to 1.5 times its size in 200 ms.
 */
public class ZoomInEnter extends BaseAnimator {

    public ZoomInEnter() {
        mDuration = 200;
    }

    @Override
    public void setAnimation(View view) {
        mAnimatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.5f),
                ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.5f));
    }
}
