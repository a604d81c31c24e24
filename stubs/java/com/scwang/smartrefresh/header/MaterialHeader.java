/*
 * Stand-in for SmartRefreshLayout 1.x's header artifact (com.scwang.smartrefresh.header.MaterialHeader),
 * which no registry here serves: the Material spinner header. It carries the spinner colors; the
 * stand-in SmartRefreshLayout draws the spinner itself and takes the colors in setRefreshHeader.
 */
package com.scwang.smartrefresh.header;

import android.content.Context;

/**
 * Material style refresh header: a circular spinner whose arc cycles through the color scheme.
 * The colors are read when the header is set on the layout, so they are set first.
 */
public class MaterialHeader {

    private int[] mColorSchemeColors;

    public MaterialHeader(Context context) {
    }

    /**
     * Sets the colors the spinner arc cycles through.
     */
    public MaterialHeader setColorSchemeColors(int... colors) {
        mColorSchemeColors = colors;
        return this;
    }

    /**
     * Returns the colors set by setColorSchemeColors, or null when none were set.
     */
    public int[] getColorSchemeColors() {
        return mColorSchemeColors;
    }
}
