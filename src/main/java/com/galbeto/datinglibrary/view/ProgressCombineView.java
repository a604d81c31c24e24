package com.galbeto.datinglibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galbeto.datinglibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay that shows the state of a screen's data next to (on top of) its content:
 * <ul>
 * <li>showLoading(): a progress spinner;</li>
 * <li>showNetworkError(retry): a "failed, tap to retry" message; a tap calls retry;</li>
 * <li>showCustom(): the view's own children from the layout (the empty-data placeholder), or a
 * "no data" text when the layout gives none;</li>
 * <li>showContent(): the overlay is hidden (GONE) so that the content shows.</li>
 * </ul>
 * The content itself is not a child of this view. A new view starts in the content state.
 */
public class ProgressCombineView extends FrameLayout {

    private static final int TEXT_PADDING_DIP = 24;

    /**
     * Children declared in the layout: the custom state.
     */
    private final List<View> customViews = new ArrayList<>();
    private ProgressBar loadingView;
    private TextView errorView;
    private TextView defaultCustomView;
    private OnClickListener retryListener;

    public ProgressCombineView(Context context) {
        super(context);
        init();
    }

    public ProgressCombineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressCombineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TEXT_PADDING_DIP,
                getResources().getDisplayMetrics());

        loadingView = new ProgressBar(getContext());
        loadingView.setIndeterminate(true);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        errorView = new TextView(getContext());
        errorView.setText(R.string.label_load_failed_retry);
        errorView.setGravity(Gravity.CENTER);
        errorView.setPadding(padding, padding, padding, padding);
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onClick(v);
                }
            }
        });
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        defaultCustomView = new TextView(getContext());
        defaultCustomView.setText(R.string.label_no_data);
        defaultCustomView.setGravity(Gravity.CENTER);
        defaultCustomView.setPadding(padding, padding, padding, padding);
        addView(defaultCustomView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        showContent();
    }

    /**
     * The layout's children are added after the constructor; they make up the custom state.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != loadingView && child != errorView && child != defaultCustomView) {
                customViews.add(child);
                child.setVisibility(GONE);
            }
        }
    }

    public void showLoading() {
        show(loadingView);
    }

    /**
     * A tap on the error message calls retry (which usually calls showLoading and loads again).
     */
    public void showNetworkError(OnClickListener retry) {
        retryListener = retry;
        show(errorView);
    }

    public void showCustom() {
        show(null);
        if (customViews.isEmpty()) {
            defaultCustomView.setVisibility(VISIBLE);
        } else {
            for (View view : customViews) {
                view.setVisibility(VISIBLE);
            }
        }
    }

    public void showContent() {
        show(null);
        setVisibility(GONE);
    }

    /**
     * Makes the overlay visible with only the given state view (none for null) shown.
     */
    private void show(View stateView) {
        setVisibility(VISIBLE);
        loadingView.setVisibility(stateView == loadingView ? VISIBLE : GONE);
        errorView.setVisibility(stateView == errorView ? VISIBLE : GONE);
        defaultCustomView.setVisibility(GONE);
        for (View view : customViews) {
            view.setVisibility(GONE);
        }
    }
}
