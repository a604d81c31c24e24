package com.norvevio.blackdating.view.itemdecoration.decorations;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps between the cells of a GridLayoutManager list: dividerThickness between rows,
 * sideDividerThickness between columns, and optionally the same gaps along the outer edges. The
 * gaps are left empty (nothing is drawn), and every column stays as wide as the others.
 */
public class GridLayoutDivider extends RecyclerView.ItemDecoration {

    private final float dividerThickness;
    private final float sideDividerThickness;
    private final boolean drawLREdges;
    private final boolean drawTopEdge;
    private final boolean drawBottomEdge;

    private GridLayoutDivider(Builder builder) {
        dividerThickness = builder.dividerThickness;
        sideDividerThickness = builder.sideDividerThickness;
        drawLREdges = builder.drawLREdges;
        drawTopEdge = builder.drawTopEdge;
        drawBottomEdge = builder.drawBottomEdge;
    }

    /**
     * Each cell takes a share of the column gaps by its column, and a row gap below it unless it is
     * in the last row. For example 3 columns with a 6 px gap and no side edges give 0 | 4, 2 | 2,
     * 4 | 0.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.SpanSizeLookup lookup = layoutManager.getSpanSizeLookup();
        int spanCount = layoutManager.getSpanCount();
        int position = parent.getChildAdapterPosition(view);
        int column = lookup.getSpanIndex(position, spanCount);
        int row = lookup.getSpanGroupIndex(position, spanCount);
        int lastRow = lookup.getSpanGroupIndex(state.getItemCount() - 1, spanCount);

        if (drawLREdges) {
            outRect.left = (int) (sideDividerThickness - column * sideDividerThickness / spanCount);
            outRect.right = (int) ((column + 1) * sideDividerThickness / spanCount);
        } else {
            outRect.left = (int) (column * sideDividerThickness / spanCount);
            outRect.right = (int) (sideDividerThickness - (column + 1) * sideDividerThickness / spanCount);
        }
        if (row == 0 && drawTopEdge) {
            outRect.top = (int) dividerThickness;
        }
        if (row < lastRow || drawBottomEdge) {
            outRect.bottom = (int) dividerThickness;
        }
    }

    /**
     * Defaults: no gaps, no edges.
     */
    public static class Builder {
        private float dividerThickness;
        private float sideDividerThickness;
        private boolean drawLREdges;
        private boolean drawTopEdge;
        private boolean drawBottomEdge;

        /**
         * @param dividerThickness gap between rows, in pixels
         */
        public Builder setDividerThickness(float dividerThickness) {
            this.dividerThickness = dividerThickness;
            return this;
        }

        /**
         * @param sideDividerThickness gap between columns, in pixels
         */
        public Builder setSideDividerThickness(float sideDividerThickness) {
            this.sideDividerThickness = sideDividerThickness;
            return this;
        }

        /**
         * Whether the column gap is also left along the left and right edges.
         */
        public Builder drawLREdgesDivider(boolean drawLREdges) {
            this.drawLREdges = drawLREdges;
            return this;
        }

        /**
         * Whether the row gap is also left above the first row.
         */
        public Builder drawTopEdgeDivider(boolean drawTopEdge) {
            this.drawTopEdge = drawTopEdge;
            return this;
        }

        /**
         * Whether the row gap is also left below the last row.
         */
        public Builder drawBottomEdgeDivider(boolean drawBottomEdge) {
            this.drawBottomEdge = drawBottomEdge;
            return this;
        }

        public GridLayoutDivider build() {
            return new GridLayoutDivider(this);
        }
    }
}
