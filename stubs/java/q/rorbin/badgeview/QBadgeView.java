/*
 * Stand-in for BadgeView (q.rorbin.badgeview.QBadgeView), which no registry here serves: a red
 * number badge drawn on top of a target view through the target's overlay, so the layout around
 * the target stays as it is.
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

/**
 * Number badge bound to one target view. Defaults: gravity END | TOP, 1 dp offset, red circle with
 * white 11 sp text.
 */
public class QBadgeView implements Badge {

    private static final int BADGE_COLOR = 0xFFE84E40;

    private final float mDensity;
    private final Paint mBackgroundPaint;
    private final Paint mTextPaint;
    private final float mPadding;
    private final float mDotRadius;

    private View mTargetView;
    private int mBadgeNumber;
    private int mBadgeGravity = Gravity.END | Gravity.TOP;
    private int mOffsetX;
    private int mOffsetY;

    /**
     * Draws the badge in the target's overlay, over the target's own content.
     */
    private final Drawable mBadgeDrawable = new Drawable() {
        @Override
        public void draw(@NonNull Canvas canvas) {
            drawBadge(canvas, getBounds());
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    };

    private final View.OnLayoutChangeListener mLayoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            mBadgeDrawable.setBounds(0, 0, right - left, bottom - top);
        }
    };

    public QBadgeView(Context context) {
        mDensity = context.getResources().getDisplayMetrics().density;
        mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackgroundPaint.setColor(BADGE_COLOR);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                context.getResources().getDisplayMetrics()));
        mPadding = 5 * mDensity;
        mDotRadius = 5 * mDensity;
        mOffsetX = (int) (mDensity + 0.5f);
        mOffsetY = mOffsetX;
    }

    /**
     * Puts the badge over the target view, replacing an earlier target.
     */
    public Badge bindTarget(View targetView) {
        // Unlike the library's QBadgeView, which is itself a View and is put with the target into
        // a container that takes the target's place in its parent, this stub adds no view and
        // draws only through the target's overlay.
        if (mTargetView != null) {
            mTargetView.getOverlay().remove(mBadgeDrawable);
            mTargetView.removeOnLayoutChangeListener(mLayoutListener);
        }
        mTargetView = targetView;
        mBadgeDrawable.setBounds(0, 0, targetView.getWidth(), targetView.getHeight());
        targetView.addOnLayoutChangeListener(mLayoutListener);
        targetView.getOverlay().add(mBadgeDrawable);
        return this;
    }

    @Override
    public Badge setBadgeNumber(int badgeNum) {
        mBadgeNumber = badgeNum;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        mBadgeGravity = gravity;
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        mOffsetX = (int) (isDpValue ? offsetX * mDensity + 0.5f : offsetX);
        mOffsetY = (int) (isDpValue ? offsetY * mDensity + 0.5f : offsetY);
        invalidate();
        return this;
    }

    private void invalidate() {
        if (mTargetView != null) {
            mTargetView.invalidate();
        }
    }

    /**
     * Text shown for the current number, or null for the plain dot.
     */
    private String getBadgeText() {
        if (mBadgeNumber < 0) {
            return null;
        }
        return mBadgeNumber > 99 ? "99+" : String.valueOf(mBadgeNumber);
    }

    private void drawBadge(Canvas canvas, Rect bounds) {
        if (mBadgeNumber == 0 || bounds.isEmpty()) {
            return;
        }
        String text = getBadgeText();
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        float height;
        float width;
        if (text == null) {
            height = mDotRadius * 2;
            width = height;
        } else {
            height = metrics.descent - metrics.ascent + mPadding;
            // A single digit gets a circle; longer text gets a pill.
            width = Math.max(height, mTextPaint.measureText(text) + mPadding * 2);
        }
        Rect badgeRect = new Rect();
        int layoutDirection = mTargetView != null ? ViewCompat.getLayoutDirection(mTargetView) : View.LAYOUT_DIRECTION_LTR;
        Gravity.apply(mBadgeGravity, (int) width, (int) height, bounds, mOffsetX, mOffsetY, badgeRect, layoutDirection);
        RectF rect = new RectF(badgeRect);
        canvas.drawRoundRect(rect, rect.height() / 2, rect.height() / 2, mBackgroundPaint);
        if (text != null) {
            float baseline = rect.centerY() - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(text, rect.centerX(), baseline, mTextPaint);
        }
    }
}
