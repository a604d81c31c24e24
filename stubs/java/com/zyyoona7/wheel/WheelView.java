/*
 * Stand-in for WheelView (com.zyyoona7.wheel.WheelView), which no registry here serves: a vertical
 * picker wheel over a list of items. It is dragged or flung, always comes to rest on an item, and
 * reports scrolling, item changes and the selection to its OnWheelChangedListener. It reads no XML
 * attributes.
 */
package com.zyyoona7.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker wheel. Items are shown with toString(); the item in the middle is the selected one.
 *
 * @param <T> item type
 */
public class WheelView<T> extends View {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SCROLLING = 2;

    private static final int VISIBLE_ITEMS = 5;
    private static final int NORMAL_COLOR = 0xFF999999;
    private static final int SELECTED_COLOR = 0xFF313131;
    private static final int SETTLE_DURATION = 250;

    private final Paint mPaint;
    private final int mItemHeight;
    private final int mTextPadding;
    private final OverScroller mScroller;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private VelocityTracker mVelocityTracker;

    private List<T> mDataList = new ArrayList<>();
    /**
     * Distance scrolled from the first item, in pixels; item i is in the middle at i * mItemHeight.
     */
    private int mScrollOffsetY;
    private int mSelectedItemPosition;
    /**
     * Item currently in the middle while scrolling.
     */
    private int mCurrentScrollPosition;
    private int mScrollState = SCROLL_STATE_IDLE;
    private boolean mSoundEffect = false;
    private float mLastTouchY;
    private float mDownY;

    private OnWheelChangedListener mOnWheelChangedListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                getResources().getDisplayMetrics()));
        int lineSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        mItemHeight = (int) Math.ceil(metrics.descent - metrics.ascent) + lineSpacing;
        mTextPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        mScroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Sets the items. The selection stays where it was, or moves to the last item when the new
     * list is shorter.
     */
    public void setData(List<T> dataList) {
        mDataList = dataList == null ? new ArrayList<T>() : dataList;
        mScroller.forceFinished(true);
        if (mSelectedItemPosition >= mDataList.size()) {
            mSelectedItemPosition = Math.max(mDataList.size() - 1, 0);
        }
        mCurrentScrollPosition = mSelectedItemPosition;
        mScrollOffsetY = mSelectedItemPosition * mItemHeight;
        mScrollState = SCROLL_STATE_IDLE;
        requestLayout();
        invalidate();
    }

    /**
     * Moves the wheel to the item at once. A position outside the items is ignored. A change calls
     * the listener's onWheelSelected and then onWheelItemChanged.
     */
    public void setSelectedItemPosition(int position) {
        if (position < 0 || position >= mDataList.size() || position == mSelectedItemPosition) {
            return;
        }
        mScroller.forceFinished(true);
        changeScrollState(SCROLL_STATE_IDLE);
        mScrollOffsetY = position * mItemHeight;
        mSelectedItemPosition = position;
        if (mOnWheelChangedListener != null) {
            mOnWheelChangedListener.onWheelSelected(position);
        }
        checkItemChanged();
        invalidate();
    }

    public int getSelectedItemPosition() {
        return mSelectedItemPosition;
    }

    /**
     * Plays the click sound for every item that passes the middle.
     */
    public void setSoundEffect(boolean soundEffect) {
        mSoundEffect = soundEffect;
    }

    public OnWheelChangedListener getOnWheelChangedListener() {
        return mOnWheelChangedListener;
    }

    public void setOnWheelChangedListener(OnWheelChangedListener onWheelChangedListener) {
        mOnWheelChangedListener = onWheelChangedListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxTextWidth = 0;
        for (T item : mDataList) {
            maxTextWidth = Math.max(maxTextWidth, mPaint.measureText(String.valueOf(item)));
        }
        int width = (int) Math.ceil(maxTextWidth) + mTextPadding * 2 + getPaddingLeft() + getPaddingRight();
        int height = mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDataList.isEmpty()) {
            return;
        }
        int centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
        int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        float baselineOffset = -(metrics.ascent + metrics.descent) / 2;
        int first = Math.max(0, (mScrollOffsetY - centerY) / mItemHeight - 1);
        int last = Math.min(mDataList.size() - 1, (mScrollOffsetY + centerY) / mItemHeight + 1);
        for (int i = first; i <= last; i++) {
            int itemCenterY = centerY + i * mItemHeight - mScrollOffsetY;
            int distance = Math.abs(itemCenterY - centerY);
            // The middle item is dark; the others fade with their distance from the middle.
            if (distance < mItemHeight / 2) {
                mPaint.setColor(SELECTED_COLOR);
                mPaint.setAlpha(255);
            } else {
                mPaint.setColor(NORMAL_COLOR);
                mPaint.setAlpha(Math.max(60, 255 - 255 * distance / (centerY + mItemHeight)));
            }
            canvas.drawText(String.valueOf(mDataList.get(i)), centerX, itemCenterY + baselineOffset, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mDataList.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mScroller.forceFinished(true);
                mLastTouchY = event.getY();
                mDownY = mLastTouchY;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mScrollState != SCROLL_STATE_DRAGGING && Math.abs(event.getY() - mDownY) < mTouchSlop) {
                    break;
                }
                changeScrollState(SCROLL_STATE_DRAGGING);
                float dy = event.getY() - mLastTouchY;
                mLastTouchY = event.getY();
                scrollOffsetTo(mScrollOffsetY - (int) dy);
                break;
            case MotionEvent.ACTION_UP:
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                int velocityY = (int) mVelocityTracker.getYVelocity();
                changeScrollState(SCROLL_STATE_SCROLLING);
                if (Math.abs(velocityY) > mMinFlingVelocity) {
                    mScroller.fling(0, mScrollOffsetY, 0, -velocityY, 0, 0, 0, getMaxScrollOffset());
                } else if (Math.abs(event.getY() - mDownY) < mTouchSlop) {
                    // A tap moves the tapped item to the middle.
                    int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
                    int target = Math.round((mScrollOffsetY + event.getY() - centerY) / mItemHeight);
                    target = Math.max(0, Math.min(mDataList.size() - 1, target));
                    mScroller.startScroll(0, mScrollOffsetY, 0, target * mItemHeight - mScrollOffsetY, SETTLE_DURATION);
                } else {
                    startSettle();
                }
                recycleVelocityTracker();
                postInvalidateOnAnimation();
                break;
            case MotionEvent.ACTION_CANCEL:
                changeScrollState(SCROLL_STATE_SCROLLING);
                startSettle();
                recycleVelocityTracker();
                postInvalidateOnAnimation();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollOffsetTo(mScroller.getCurrY());
            postInvalidateOnAnimation();
            return;
        }
        if (mScrollState == SCROLL_STATE_SCROLLING) {
            // A fling can stop between two items: it is finished by a short scroll onto the nearer.
            if (mScrollOffsetY % mItemHeight != 0) {
                startSettle();
                postInvalidateOnAnimation();
                return;
            }
            mSelectedItemPosition = mScrollOffsetY / mItemHeight;
            changeScrollState(SCROLL_STATE_IDLE);
            if (mOnWheelChangedListener != null) {
                mOnWheelChangedListener.onWheelSelected(mSelectedItemPosition);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recycleVelocityTracker();
    }

    private int getMaxScrollOffset() {
        return Math.max(0, (mDataList.size() - 1) * mItemHeight);
    }

    /**
     * Scrolls onto the item nearest to the middle.
     */
    private void startSettle() {
        int target = Math.round((float) mScrollOffsetY / mItemHeight) * mItemHeight;
        target = Math.max(0, Math.min(getMaxScrollOffset(), target));
        mScroller.startScroll(0, mScrollOffsetY, 0, target - mScrollOffsetY, SETTLE_DURATION);
    }

    private void scrollOffsetTo(int offsetY) {
        int clamped = Math.max(0, Math.min(getMaxScrollOffset(), offsetY));
        if (clamped == mScrollOffsetY) {
            return;
        }
        mScrollOffsetY = clamped;
        if (mOnWheelChangedListener != null) {
            mOnWheelChangedListener.onWheelScroll(mScrollOffsetY);
        }
        checkItemChanged();
        invalidate();
    }

    /**
     * Reports the item in the middle when it is another one than before.
     */
    private void checkItemChanged() {
        int position = Math.round((float) mScrollOffsetY / mItemHeight);
        if (position == mCurrentScrollPosition) {
            return;
        }
        int oldPosition = mCurrentScrollPosition;
        mCurrentScrollPosition = position;
        if (mSoundEffect) {
            playSoundEffect(SoundEffectConstants.CLICK);
        }
        if (mOnWheelChangedListener != null) {
            mOnWheelChangedListener.onWheelItemChanged(oldPosition, position);
        }
    }

    private void changeScrollState(int state) {
        if (mScrollState == state) {
            return;
        }
        mScrollState = state;
        if (mOnWheelChangedListener != null) {
            mOnWheelChangedListener.onWheelScrollStateChanged(state);
        }
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Callbacks of the wheel.
     */
    public interface OnWheelChangedListener {

        /**
         * Scroll offset from the first item, in pixels, on every move.
         */
        void onWheelScroll(int scrollOffsetY);

        /**
         * The item in the middle changed while scrolling, or by setSelectedItemPosition.
         */
        void onWheelItemChanged(int oldPosition, int newPosition);

        /**
         * The wheel came to rest on the item, or setSelectedItemPosition moved it there.
         */
        void onWheelSelected(int position);

        /**
         * One of SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING, SCROLL_STATE_SCROLLING.
         */
        void onWheelScrollStateChanged(int state);
    }
}
