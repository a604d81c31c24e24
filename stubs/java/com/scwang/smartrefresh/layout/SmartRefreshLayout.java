/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), which no
 * registry here serves (only the 2.x line is, under another package). Pull to refresh comes from
 * androidx SwipeRefreshLayout; load more is started when the list child reaches its end and shows
 * a spinner at the bottom until finishLoadMore. It reads no XML attributes.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/**
 * Refresh layout around one content child, usually a RecyclerView (or a view holding one).
 * Refresh is on by default. Load more is off until a load more listener is set, unless
 * setEnableLoadMore has decided it.
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    /**
     * Size of the load more spinner's circle and its gap to the bottom edge, in dp.
     */
    private static final int LOAD_MORE_SIZE_DP = 40;
    private static final int LOAD_MORE_MARGIN_DP = 8;

    /**
     * Written in full: inside this class the simple name is SwipeRefreshLayout's own listener type.
     */
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = false;
    /**
     * Set once setEnableLoadMore was called; a listener set afterwards no longer turns it on.
     */
    private boolean mManualLoadMore = false;
    private boolean mLoadingMore = false;

    /**
     * Number of children SwipeRefreshLayout adds itself (its spinner), before the content.
     */
    private final int mOwnChildCount;
    private RecyclerView mRecyclerView;

    private final CircularProgressDrawable mLoadMoreDrawable;
    private final Paint mLoadMoreBackground;
    private final int mLoadMoreSize;
    private final int mLoadMoreMargin;

    private final int mTouchSlop;
    private float mDownY;

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                startLoadMore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOwnChildCount = getChildCount();
        float density = getResources().getDisplayMetrics().density;
        mLoadMoreSize = (int) (LOAD_MORE_SIZE_DP * density + 0.5f);
        mLoadMoreMargin = (int) (LOAD_MORE_MARGIN_DP * density + 0.5f);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mLoadMoreDrawable = new CircularProgressDrawable(context);
        mLoadMoreDrawable.setStyle(CircularProgressDrawable.DEFAULT);
        mLoadMoreDrawable.setCallback(this);
        mLoadMoreBackground = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLoadMoreBackground.setColor(Color.WHITE);

        // A pull released past the trigger distance ends here.
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mRefreshListener != null) {
                    mRefreshListener.onRefresh(SmartRefreshLayout.this);
                }
            }
        });
    }

    public RefreshLayout setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mEnableLoadMore = mEnableLoadMore || (!mManualLoadMore && listener != null);
        return this;
    }

    /**
     * Takes the header's colors for both spinners.
     */
    public RefreshLayout setRefreshHeader(MaterialHeader header) {
        int[] colors = header.getColorSchemeColors();
        if (colors != null && colors.length > 0) {
            setColorSchemeColors(colors);
            mLoadMoreDrawable.setColorSchemeColors(colors);
        }
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        setEnabled(enabled);
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        setRefreshing(false);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (mLoadingMore) {
            mLoadingMore = false;
            mLoadMoreDrawable.stop();
            invalidate();
        }
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (!mEnableRefresh || isRefreshing() || mLoadingMore) {
            return false;
        }
        setRefreshing(true);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
        return true;
    }

    /**
     * Starts a load more when it is on, nothing else runs and there is a listener.
     */
    private void startLoadMore() {
        if (!mEnableLoadMore || mLoadingMore || isRefreshing() || mLoadMoreListener == null) {
            return;
        }
        mLoadingMore = true;
        mLoadMoreDrawable.start();
        invalidate();
        mLoadMoreListener.onLoadMore(this);
    }

    /**
     * The content child: the first child after SwipeRefreshLayout's own spinner.
     */
    private View getContentView() {
        return getChildCount() > mOwnChildCount ? getChildAt(mOwnChildCount) : null;
    }

    /**
     * The view whose end decides a load more: the RecyclerView in the content if there is one,
     * else the content itself.
     */
    private boolean isContentAtEnd() {
        View view = mRecyclerView != null ? mRecyclerView : getContentView();
        return view != null && !view.canScrollVertically(1);
    }

    private static RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mRecyclerView == null) {
            mRecyclerView = findRecyclerView(getContentView());
            if (mRecyclerView != null) {
                mRecyclerView.addOnScrollListener(mScrollListener);
            }
        }
        int centerX = (right - left) / 2;
        int bottomEdge = bottom - top - mLoadMoreMargin;
        mLoadMoreDrawable.setBounds(centerX - mLoadMoreSize / 2, bottomEdge - mLoadMoreSize,
                centerX + mLoadMoreSize / 2, bottomEdge);
    }

    /**
     * A pull up at the end of the list also loads more, for lists too short to scroll.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDownY - ev.getY() > mTouchSlop && isContentAtEnd()) {
                    startLoadMore();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mLoadingMore) {
            canvas.drawCircle(mLoadMoreDrawable.getBounds().exactCenterX(), mLoadMoreDrawable.getBounds().exactCenterY(),
                    mLoadMoreSize / 2f, mLoadMoreBackground);
            mLoadMoreDrawable.draw(canvas);
        }
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        return who == mLoadMoreDrawable || super.verifyDrawable(who);
    }
}
