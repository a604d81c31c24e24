package com.norvevio.blackdating.view.cardstackview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Lays out the adapter's items as a deck: the card at the top position over the next ones, each
 * card filling the view. A finger drag moves the top card (the view's scroll calls arrive here as
 * its offset) and tilts it; when the drag ends, a card pulled sideways past the swipe threshold
 * leaves the deck, any other card goes back. Every swipe moves the top position on by one; a rewind
 * moves it back by one.
 */
public class CardStackLayoutManager extends RecyclerView.LayoutManager {

    /**
     * How far a leaving card travels, as a share of the deck's width: far enough for a tilted card
     * to be out of sight.
     */
    private static final float OUT_OF_SIGHT = 1.5f;
    /**
     * Duration in ms of the way back of a card let go short of the threshold.
     */
    private static final int CANCEL_DURATION = 200;

    private final CardStackListener listener;
    private final CardStackSetting setting = new CardStackSetting();
    private int topPosition;
    /**
     * Offset of the top card from its place, in pixels.
     */
    private float dx;
    private float dy;
    private boolean isDragging;
    /**
     * The running swipe, rewind or way back; null when the deck is still. No drag, swipe or rewind
     * starts while it runs.
     */
    private ValueAnimator animator;

    public CardStackLayoutManager(Context context, CardStackListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int last = Math.min(topPosition + setting.visibleCount, state.getItemCount()) - 1;
        // The deepest card is added first, so the top card is drawn last, over the others.
        for (int position = last; position >= topPosition; position--) {
            View child = recycler.getViewForPosition(position);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            layoutDecoratedWithMargins(child, getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            transform(child, position);
        }
    }

    /**
     * The top card follows the offset and tilts with it; a card under it is smaller by the scale
     * interval per card it lies deeper. Recycled views carry an old card's values, so all are set.
     */
    private void transform(View child, int position) {
        int depth = position - topPosition;
        if (depth == 0) {
            child.setTranslationX(dx);
            child.setTranslationY(dy);
            child.setRotation(setting.maxDegree * Math.max(-1f, Math.min(1f, horizontalRatio())));
            child.setScaleX(1f);
            child.setScaleY(1f);
        } else {
            float scale = 1f - depth * (1f - setting.scaleInterval);
            child.setTranslationX(0f);
            child.setTranslationY(0f);
            child.setRotation(0f);
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }

    private void updateTransforms() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            transform(child, getPosition(child));
        }
    }

    /**
     * The sideways offset as a share of the deck's width, negative to the left.
     */
    private float horizontalRatio() {
        return getWidth() == 0 ? 0f : dx / getWidth();
    }

    @Override
    public boolean canScrollHorizontally() {
        return setting.canScrollHorizontal && canDrag();
    }

    @Override
    public boolean canScrollVertically() {
        return setting.canScrollVertical && canDrag();
    }

    private boolean canDrag() {
        return animator == null && topPosition < getItemCount();
    }

    /**
     * The view scrolls its content against the finger, so the card moves by the opposite amount.
     */
    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        this.dx -= dx;
        onDragged();
        return dx;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        this.dy -= dy;
        onDragged();
        return dy;
    }

    private void onDragged() {
        updateTransforms();
        if (dx != 0) {
            listener.onCardDragging(dx < 0 ? Direction.Left : Direction.Right, Math.min(1f, Math.abs(horizontalRatio())));
        }
    }

    /**
     * The end of a drag (the view turning idle after dragging) decides the top card's fate.
     */
    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
            isDragging = true;
        } else if (state == RecyclerView.SCROLL_STATE_IDLE && isDragging) {
            isDragging = false;
            if (animator != null) {
                return;
            }
            Direction direction = dx < 0 ? Direction.Left : Direction.Right;
            if (Math.abs(horizontalRatio()) >= setting.swipeThreshold && setting.directions.contains(direction)) {
                swipeOut(direction);
            } else {
                animate(0f, 0f, CANCEL_DURATION, new DecelerateInterpolator(), new Runnable() {
                    @Override
                    public void run() {
                        listener.onCardCanceled();
                    }
                });
            }
        }
    }

    /**
     * A new adapter starts its deck at its first item.
     */
    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        topPosition = 0;
        dx = 0f;
        dy = 0f;
    }

    void swipe() {
        if (animator != null || topPosition >= getItemCount()) {
            return;
        }
        swipeOut(setting.swipeAnimationSetting.getDirection());
    }

    /**
     * Moves the top card out of sight to the given side. Then the next card is on top, and the
     * listener hears of the leaving card, of the swipe with the setting's auto flag, and, once the
     * deck is laid out again, of the card that appeared.
     */
    private void swipeOut(final Direction direction) {
        SwipeAnimationSetting swipeSetting = setting.swipeAnimationSetting;
        float toX = (direction == Direction.Left ? -OUT_OF_SIGHT : OUT_OF_SIGHT) * getWidth();
        animate(toX, dy, swipeSetting.getDuration(), swipeSetting.getInterpolator(), new Runnable() {
            @Override
            public void run() {
                listener.onCardDisappeared(findViewByPosition(topPosition), topPosition);
                topPosition++;
                dx = 0f;
                dy = 0f;
                requestLayout();
                listener.onCardSwiped(direction, setting.swipeAnimationSetting.isAuto());
                notifyAppearedAfterLayout();
            }
        });
    }

    /**
     * Puts the card before the top one back on top: it is laid out out of sight on the side of the
     * rewind setting and moves to its place. Nothing happens at the first card.
     */
    void rewind() {
        if (animator != null || topPosition == 0) {
            return;
        }
        RewindAnimationSetting rewindSetting = setting.rewindAnimationSetting;
        topPosition--;
        dx = (rewindSetting.getDirection() == Direction.Left ? -OUT_OF_SIGHT : OUT_OF_SIGHT) * getWidth();
        dy = 0f;
        requestLayout();
        animate(0f, 0f, rewindSetting.getDuration(), rewindSetting.getInterpolator(), new Runnable() {
            @Override
            public void run() {
                listener.onCardRewound();
                notifyAppearedAfterLayout();
            }
        });
    }

    /**
     * Tells the listener of the top card on the next frame, after a pending layout has added it;
     * an empty deck has none to tell of.
     */
    private void notifyAppearedAfterLayout() {
        postOnAnimation(new Runnable() {
            @Override
            public void run() {
                View view = findViewByPosition(topPosition);
                if (view != null) {
                    listener.onCardAppeared(view, topPosition);
                }
            }
        });
    }

    /**
     * Moves the top card's offset to the given one, then runs onEnd.
     */
    private void animate(final float toX, final float toY, int duration, Interpolator interpolator, final Runnable onEnd) {
        final float fromX = dx;
        final float fromY = dy;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                dx = fromX + (toX - fromX) * fraction;
                dy = fromY + (toY - fromY) * fraction;
                updateTransforms();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                onEnd.run();
            }
        });
        animator.start();
    }

    /**
     * @return the adapter position of the card on top; equal to the item count once every card has
     * been swiped
     */
    public int getTopPosition() {
        return topPosition;
    }

    public CardStackSetting getSetting() {
        return setting;
    }

    public void setStackFrom(StackFrom stackFrom) {
        setting.stackFrom = stackFrom;
    }

    public void setVisibleCount(int visibleCount) {
        setting.visibleCount = visibleCount;
    }

    public void setTranslationInterval(float translationInterval) {
        setting.translationInterval = translationInterval;
    }

    public void setScaleInterval(float scaleInterval) {
        setting.scaleInterval = scaleInterval;
    }

    public void setSwipeThreshold(float swipeThreshold) {
        setting.swipeThreshold = swipeThreshold;
    }

    public void setMaxDegree(float maxDegree) {
        setting.maxDegree = maxDegree;
    }

    public void setDirections(List<Direction> directions) {
        setting.directions = directions;
    }

    public void setCanScrollHorizontal(boolean canScrollHorizontal) {
        setting.canScrollHorizontal = canScrollHorizontal;
    }

    public void setCanScrollVertical(boolean canScrollVertical) {
        setting.canScrollVertical = canScrollVertical;
    }

    /**
     * Applies to the next swipe, by finger or by CardStackView.swipe().
     */
    public void setSwipeAnimationSetting(SwipeAnimationSetting swipeAnimationSetting) {
        setting.swipeAnimationSetting = swipeAnimationSetting;
    }

    /**
     * Applies to the next CardStackView.rewind().
     */
    public void setRewindAnimationSetting(RewindAnimationSetting rewindAnimationSetting) {
        setting.rewindAnimationSetting = rewindAnimationSetting;
    }
}
