/*
 * Stand-in for FlycoBanner (com.flyco.banner.anim.BaseAnimator), which no registry here serves:
 * base of the animations a banner plays on its selected indicator dot.
 */
package com.flyco.banner.anim;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * One animation on one view. A subclass fills mAnimatorSet in setAnimation; playOn runs it.
 * Banners make a new instance from the class for every play.
 */
public abstract class BaseAnimator {

    protected long mDuration = 500;
    protected AnimatorSet mAnimatorSet = new AnimatorSet();

    /**
     * Adds the animators for the view to mAnimatorSet.
     */
    public abstract void setAnimation(View view);

    public void playOn(View view) {
        setAnimation(view);
        mAnimatorSet.setDuration(mDuration);
        mAnimatorSet.start();
    }

    /**
     * Puts a view back to its unanimated state.
     */
    public static void reset(View view) {
        view.setAlpha(1);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setRotation(0);
    }
}
