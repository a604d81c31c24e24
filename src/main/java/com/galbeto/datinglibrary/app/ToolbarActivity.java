package com.galbeto.datinglibrary.app;

import android.view.ViewGroup;

/**
 * An activity with a tool bar of tabs. BaseFragment removes the red-dot badge (a child tagged
 * BaseFragment.RED_CIRCLE_TAB) from this bar when the fragment is shown.
 */
public abstract class ToolbarActivity extends BaseActivity {

    /**
     * The bar holding the tab views.
     */
    public abstract ViewGroup getToolBar();
}
