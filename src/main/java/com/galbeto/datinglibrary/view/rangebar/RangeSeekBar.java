package com.galbeto.datinglibrary.view.rangebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.galbeto.datinglibrary.R;

/**
 * A horizontal bar with two thumbs that select a range min..max inside the bar's range. The bar's
 * range comes from android:min and android:max in the layout (0..100 without them). Dragging a
 * thumb, or setProgress, reports the new range to the OnRangeChangedListener; a thumb cannot pass
 * the other one.
 */
public class RangeSeekBar extends View {

    private static final float DEFAULT_MIN = 0f;
    private static final float DEFAULT_MAX = 100f;
    private static final int THUMB_RADIUS_DIP = 12;
    private static final int TRACK_HEIGHT_DIP = 4;
    private static final int THUMB_STROKE_DIP = 2;
    private static final int TRACK_COLOR = Color.parseColor("#E0E0E0");

    private final float minValue;
    private final float maxValue;
    private float leftValue;
    private float rightValue;

    private final float thumbRadius;
    private final float trackHeight;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private OnRangeChangedListener onRangeChangedListener;
    /**
     * The thumb being dragged: true for the left one. Valid while isDragging.
     */
    private boolean isDraggingLeft;
    private boolean isDragging;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float min = DEFAULT_MIN;
        float max = DEFAULT_MAX;
        if (attrs != null) {
            // Attribute ids in ascending order, as obtainStyledAttributes requires.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.max, android.R.attr.min});
            max = a.getInt(0, (int) DEFAULT_MAX);
            min = a.getInt(1, (int) DEFAULT_MIN);
            a.recycle();
        }
        if (max <= min) {
            max = min + 1;
        }
        minValue = min;
        maxValue = max;
        leftValue = minValue;
        rightValue = maxValue;

        float density = getResources().getDisplayMetrics().density;
        thumbRadius = THUMB_RADIUS_DIP * density;
        trackHeight = TRACK_HEIGHT_DIP * density;
        int rangeColor = ContextCompat.getColor(context, R.color.colorPrimary);
        trackPaint.setColor(TRACK_COLOR);
        rangePaint.setColor(rangeColor);
        thumbPaint.setColor(Color.WHITE);
        thumbStrokePaint.setColor(rangeColor);
        thumbStrokePaint.setStyle(Paint.Style.STROKE);
        thumbStrokePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, THUMB_STROKE_DIP,
                getResources().getDisplayMetrics()));
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.onRangeChangedListener = listener;
    }

    /**
     * Moves the thumbs to left and right (kept inside the bar's range, swapped if given in the
     * wrong order) and reports the range with isFromUser false.
     */
    public void setProgress(float left, float right) {
        leftValue = clamp(Math.min(left, right), minValue, maxValue);
        rightValue = clamp(Math.max(left, right), minValue, maxValue);
        invalidate();
        if (onRangeChangedListener != null) {
            onRangeChangedListener.onRangeChanged(this, leftValue, rightValue, false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredHeight = (int) Math.ceil(thumbRadius * 2 + thumbStrokePaint.getStrokeWidth())
                + getPaddingTop() + getPaddingBottom();
        int desiredWidth = (int) Math.ceil(thumbRadius * 8) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float startX = trackStart();
        float endX = trackStart() + trackLength();
        float halfTrack = trackHeight / 2f;
        canvas.drawRoundRect(startX, centerY - halfTrack, endX, centerY + halfTrack, halfTrack, halfTrack, trackPaint);
        float leftX = xOf(leftValue);
        float rightX = xOf(rightValue);
        canvas.drawRect(leftX, centerY - halfTrack, rightX, centerY + halfTrack, rangePaint);
        drawThumb(canvas, leftX, centerY);
        drawThumb(canvas, rightX, centerY);
    }

    private void drawThumb(Canvas canvas, float x, float centerY) {
        float radius = thumbRadius - thumbStrokePaint.getStrokeWidth() / 2f;
        canvas.drawCircle(x, centerY, radius, thumbPaint);
        canvas.drawCircle(x, centerY, radius, thumbStrokePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isDraggingLeft = pickLeftThumb(event.getX());
                isDragging = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (onRangeChangedListener != null) {
                    onRangeChangedListener.onStartTrackingTouch(this, isDraggingLeft);
                }
                moveThumbTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    moveThumbTo(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    isDragging = false;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    if (onRangeChangedListener != null) {
                        onRangeChangedListener.onStopTrackingTouch(this, isDraggingLeft);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * The nearer thumb takes the touch. When both thumbs sit on the same value, the one that can
     * still move towards the touch takes it.
     */
    private boolean pickLeftThumb(float x) {
        float leftX = xOf(leftValue);
        float rightX = xOf(rightValue);
        if (leftValue == rightValue) {
            if (rightValue >= maxValue) {
                return true;
            }
            if (leftValue <= minValue) {
                return false;
            }
            return x < leftX;
        }
        return Math.abs(x - leftX) <= Math.abs(x - rightX);
    }

    private void moveThumbTo(float x) {
        float value = valueOf(x);
        float oldLeft = leftValue;
        float oldRight = rightValue;
        if (isDraggingLeft) {
            leftValue = clamp(value, minValue, rightValue);
        } else {
            rightValue = clamp(value, leftValue, maxValue);
        }
        if (oldLeft != leftValue || oldRight != rightValue) {
            invalidate();
            if (onRangeChangedListener != null) {
                onRangeChangedListener.onRangeChanged(this, leftValue, rightValue, true);
            }
        }
    }

    private float trackStart() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackLength() {
        return Math.max(0f, getWidth() - getPaddingLeft() - getPaddingRight() - thumbRadius * 2);
    }

    private float xOf(float value) {
        return trackStart() + (value - minValue) / (maxValue - minValue) * trackLength();
    }

    private float valueOf(float x) {
        float length = trackLength();
        if (length <= 0) {
            return minValue;
        }
        float fraction = clamp((x - trackStart()) / length, 0f, 1f);
        return minValue + fraction * (maxValue - minValue);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
