/*
 * Plays a GIF by decoding it once into a Movie and then, on each onDraw, seeking the Movie to the
 * elapsed time and drawing that frame. The start time is set on the first frame drawn, so the loop
 * starts when the view first draws, not when it is created. Each drawn frame requests the next one
 * through postInvalidateOnAnimation, so the view keeps redrawing itself.
 */
package com.galbeto.datinglibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays an animated GIF in a loop. The GIF is the resource given as android:src in the layout
 * (a drawable or raw resource); without one the view draws nothing. Frames are scaled to fit the
 * view, keeping their aspect ratio, and centred. Animation runs only while the view is visible.
 */
@SuppressWarnings("deprecation")
public class GifView extends View {

    private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";
    private static final int DEFAULT_FRAME_DURATION_MS = 1000;

    private Movie movie;
    private long movieStart;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only a resource id given directly as android:src counts; a missing attribute gives 0,
        // which means no movie is loaded.
        int resId = attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID_NAMESPACE, "src", 0);
        if (resId != 0) {
            loadMovie(resId);
        }
    }

    /**
     * A RuntimeException while opening or decoding leaves movie null, which makes the view measure
     * to its padding and draw nothing; the stream is closed in every case.
     */
    private void loadMovie(int resId) {
        InputStream in = null;
        try {
            in = getResources().openRawResource(resId);
            movie = Movie.decodeStream(in);
        } catch (RuntimeException e) {
            movie = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The natural size is the GIF's pixel size plus padding, which resolveSize then limits by
        // the parent's spec.
        int width = movie == null ? 0 : movie.width();
        int height = movie == null ? 0 : movie.height();
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A width or height of zero would make the scale below a division by zero.
        if (movie == null || movie.width() == 0 || movie.height() == 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // A value of 0 means the animation has not started yet.
        if (movieStart == 0) {
            movieStart = now;
        }
        // A duration of 0, for example from a single-frame GIF, would make the modulo divide by
        // zero. For example, 2500 ms after start in a 1000 ms GIF gives frame time 500.
        int duration = movie.duration() > 0 ? movie.duration() : DEFAULT_FRAME_DURATION_MS;
        movie.setTime((int) ((now - movieStart) % duration));

        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The smaller ratio makes the whole frame fit. For example, a 200x100 GIF in 300x300
        // content gives min(1.5, 3.0) = 1.5, so it is drawn 300x150 with 75 px above and below.
        float scale = Math.min((float) contentWidth / movie.width(), (float) contentHeight / movie.height());
        float left = getPaddingLeft() + (contentWidth - movie.width() * scale) / 2f;
        float top = getPaddingTop() + (contentHeight - movie.height() * scale) / 2f;
        // save and restore keep the translate and scale from affecting anything drawn after the
        // movie.
        canvas.save();
        canvas.translate(left, top);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        // Invalidating again on the next animation frame is what moves the GIF forward; without it
        // the view would show a still frame.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
