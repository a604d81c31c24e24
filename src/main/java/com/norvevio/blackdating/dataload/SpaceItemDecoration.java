package com.norvevio.blackdating.dataload;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Even gaps around the items of a grid with spanCount columns: space between two columns, between
 * two rows and along every edge, with each column as wide as the others.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private float space;
    private int spanCount;

    /**
     * @param space     gap in pixels
     * @param spanCount number of columns of the grid
     */
    public SpaceItemDecoration(float space, int spanCount) {
        this.space = space;
        this.spanCount = spanCount;
    }

    /**
     * The column is the staggered grid's span of the item, or else its position modulo spanCount.
     * The column's left and right shares add up to the same width in every column; for example 2
     * columns and 10 px give 10 | 5, 5 | 10.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int column = params instanceof StaggeredGridLayoutManager.LayoutParams
                ? ((StaggeredGridLayoutManager.LayoutParams) params).getSpanIndex()
                : position % spanCount;
        outRect.left = (int) (space - column * space / spanCount);
        outRect.right = (int) ((column + 1) * space / spanCount);
        // Only the first row has a gap above it; every item has one below it.
        if (position < spanCount) {
            outRect.top = (int) space;
        }
        outRect.bottom = (int) space;
    }
}
