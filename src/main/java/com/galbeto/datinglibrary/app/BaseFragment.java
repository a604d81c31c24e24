/*
 * Base fragment that builds its view through abstract hooks, tracks visibility and draws count
 * badges on views. onCreateView calls createView, then injects views with MasonViewUtils;
 * onViewCreated removes the toolbar red dot and calls viewCreated. Visibility is kept in isVisible
 * from both setUserVisibleHint and onHiddenChanged, and realVisible combines it with isVisible()
 * and isResumed(). Navigation delegates to CorePageManager, and the badge helpers keep one
 * BadgeView per target view in that view's tag, replacing it when the count changes between one
 * and two digits.
 */
package com.galbeto.datinglibrary.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.galbeto.datinglibrary.R;
import com.galbeto.datinglibrary.corepage.CorePageManager;
import com.galbeto.datinglibrary.dialog.CustomProgressDialog;
import com.galbeto.datinglibrary.utils.ProgressDialogUtil;
import com.galbeto.datinglibrary.utils.ScreenUtils;
import com.galbeto.datinglibrary.utils.ToastUtils;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.galbeto.datinglibrary.view.BadgeView;
import com.galbeto.datinglibrary.viewinject.utils.MasonViewUtils;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected static final String TAG = BaseFragment.class.getSimpleName();

    /**
     * Tag of the red-dot view that removeLitteRedBadgeView looks up in a ToolbarActivity's
     * toolbar.
     */
    public static final String RED_CIRCLE_TAB = "litte_red_circle";

    protected Context mContext;
    protected Activity mActivity;
    protected Resources mResources;
    protected View mContentView;
    /**
     * Starts true; setUserVisibleHint and onHiddenChanged(boolean) update it and then call the
     * no-argument onHiddenChanged hook.
     */
    protected boolean isVisible = true;
    protected BaseFragment mBaseFragment;
    protected CustomProgressDialog progressDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The cast assumes the host context is an Activity; any other context throws
        // ClassCastException here.
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }


    /**
     * 完成界面的创建
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // mContentView is set before injection and is what bindViewById searches, so those views
        // exist only after this point.
        mContentView = createView(inflater, container, savedInstanceState);
        mResources = getResources();
        mBaseFragment = this;

        MasonViewUtils.getInstance(mContext).inject(this, mContentView);
        return mContentView;
    }


    protected abstract View createView(LayoutInflater inflater, final ViewGroup container, final
            Bundle savedInstanceState);

    /**
     * View成功创建后的回调方法
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        removeLitteRedBadgeView();
        viewCreated(view, savedInstanceState);
    }

    /**
     * View成功创建后的回调方法
     */
    protected abstract void viewCreated(View view, Bundle savedInstanceState);


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back from the base class rather than using the argument, then notifies
        // subclasses through the hook.
        isVisible = getUserVisibleHint();

        onHiddenChanged();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        isVisible = !hidden;
        removeLitteRedBadgeView();
        onHiddenChanged();
    }

    /**
     * 该方法供子类实现 , 内部会保存Fragment的显示状态, getUserVisibleHint：为了给TabHost使用；isHidden为了处理普通Fragment的replace替换；
     */
    protected void onHiddenChanged() {
    }

    public boolean realVisible() {
        Log.d(TAG, this.getClass().getSimpleName() + "_realVisible() called: isVisible=" + isVisible + ", isVisible()=" + isVisible() + ", isResumed()=" + isResumed());
        // True only when the hint or hidden state says visible, the fragment is added, not hidden
        // and its view attached and visible, and it is resumed; a pager tab off screen is false
        // even while resumed.
        return isVisible && isVisible() && isResumed();
    }

    /**
     * 移除小红点
     */
    protected void removeLitteRedBadgeView() {
        if (getActivity() instanceof ToolbarActivity) {
            // Does nothing unless the host is a ToolbarActivity; the found dot is detached from
            // its parent, so one tagged view is removed per call.
            View child = ((ToolbarActivity) getActivity()).getToolBar().findViewWithTag(RED_CIRCLE_TAB);
            if (child != null) {
                ViewGroup parent = (ViewGroup) child.getParent();
                parent.removeView(child);
            }
        }
    }

    /**
     * 绑定视图控件
     */
    protected <T extends View> T bindViewById(int viewId) {
        return mContentView.findViewById(viewId);
    }

    /**
     * 绑定监听
     */
    protected <T extends View> T bindViewById(int viewId, boolean needClick) {
        T view = mContentView.findViewById(viewId);
        if (needClick) {
            // Clicks then arrive in this fragment's onClick; a missing id yields null and this
            // call throws.
            view.setOnClickListener(this);
        }
        return view;
    }


    @Override
    public void onClick(View v) {
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    /**
     * 返回页面重写该方法
     */
    public void invalidate(Bundle data) {
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // The slide-in transition is applied after the start, and only while the fragment still
        // has a host activity.
        if (getActivity() == null) {
            return;
        }
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_no_ani);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);

        if (getActivity() == null) {
            return;
        }
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_no_ani);
    }

    /**
     * 返回上一个页面
     *
     * @return true 可以返回 false禁止返回
     */
    public boolean back() {
        return true;
    }

    /**
     * 主动点击顶部导航栏时有的回调
     *
     * @return true 不做处理 false 自行消化这个点击事件
     */
    public boolean onHomeClick() {
        return false;
    }


    public void openPage(String page) {
        openPage(page, null);
    }

    @SuppressWarnings("unchecked")
    public void openPage(String page, Bundle arguments) {
        // Uses the context saved in onAttach; openPageForResult passes mActivity instead, so both
        // need an attached fragment.
        CorePageManager.getInstance().openPage(mContext, page, arguments);
    }

    @SuppressWarnings("unchecked")
    public void openPage(String page, Bundle arguments, int requestCode) {
        CorePageManager.getInstance().openPage(mContext, page, arguments, requestCode);
    }

    protected void openPageForResult(String page, int requestCode) {
        openPageForResult(page, null, requestCode);
    }

    protected void openPageForResult(String page, Bundle arguments, int requestCode) {
        CorePageManager.getInstance().openPageForResult(mActivity, page, arguments, requestCode);
    }


    /**
     * @param contianerId   容器Id。
     * @param page          要传入的页面。
     */
    public Fragment openPage(int contianerId, String page) {
        return openPage(contianerId, page, null, null, false);
    }


    /**
     * @param contianerId   容器Id。
     * @param page          要传入的页面。
     * @param arguments     参数。
     * @param anims         整个动画
     */
    public Fragment openPage(int contianerId, String page, Bundle arguments, int[] anims, boolean addToBackStac) {
        // Places the page in the given container through getFragmentManager; anims and
        // addToBackStac are passed on to CorePageManager unchanged.
        return CorePageManager.getInstance().openPage(contianerId, getFragmentManager(), page, arguments, anims, addToBackStac);
    }

    /**
     * 跳转子界面。
     *
     * @param contianerId 容器Id。
     * @param page        要传入的页面。
     * @param arguments   参数。
     * @param anims       整个动画。
     * @return 返回打开的fragment。
     */
    public Fragment gotoPage(int contianerId, String page, Bundle arguments, int[] anims) {
        return gotoPage(false, contianerId, page, arguments, anims);
    }


    /**
     * 跳转子界面。
     *
     * @param contianerId 容器Id。
     * @param page        要传入的页面。
     * @param arguments   参数。
     * @param anims       整个动画。
     * @return 返回打开的fragment。
     */
    public Fragment gotoPage(boolean isAChildFragment, int contianerId, String page, Bundle arguments, int[] anims) {
        // With isAChildFragment the page goes into this fragment's child manager, so the container
        // must lie inside this fragment's view; otherwise the enclosing manager is used.
        return CorePageManager.getInstance().gotoPage(contianerId, isAChildFragment ? getChildFragmentManager() : getFragmentManager(), page, arguments, anims);
    }

    private ScrollView mMyProflieScrollView;

    public ScrollView getMyProflieScrollView() {
        return mMyProflieScrollView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    protected BadgeView lastNumBadgeView = null;

    /**
     * @param view      显示的位置
     * @param showCount 显示的数量
     */
    protected BadgeView showNumRedPoint(View view, int showCount) {
        /**
         * 先隐藏上一个显示的view
         */
        if (lastNumBadgeView != null) {
            // A previously shown badge kept in lastNumBadgeView is hidden before the new count is
            // drawn.
            lastNumBadgeView.hide();
        }
        // Reading the tag reuses the badge a previous call created on this view.
        BadgeView badgeView = (BadgeView) view.getTag();
        if (badgeView == null) {
            badgeView = createNumBadgeView(mContext, view);
        }
        /**
         * 如果显示数量的位数有改变，需要重新改成圆的
         */
        if (showCount < 10 && showCount > 0) {
            // Counts 1 to 9 get a fixed width so the badge stays round: 14dp, or 16dp when
            // top_tab_red_point_with_circle is set.
            int px = ScreenUtils.dip2px(mContext, 14);
            if (ViewUtils.getBoolean(R.bool.top_tab_red_point_with_circle)) {
                px = ScreenUtils.dip2px(mContext, 16);
            }
            badgeView.setWidth(px);
        } else {
            // For counts outside 1 to 9, a badge whose text is a plain number under 10 was sized
            // for one digit, so it is hidden and replaced by a fresh one on the same target.
            // Example: text "5", new count 12: the old badge is hidden, a new one is created and
            // tagged, then shows "12". Text containing "+" is not parsed.
            if (!TextUtils.isEmpty(badgeView.getText()) && !badgeView.getText().toString().contains("+") && Integer.parseInt(badgeView.getText().toString()) < 10) {
                badgeView.hide();
                badgeView = createNumBadgeView(mContext, badgeView.getTarget());
            }

        }
        // Up to 99 the count is shown as digits; above that the message_number_max string is
        // shown.
        if(showCount <= 99) {
            badgeView.setText(showCount + "");
        } else {
            badgeView.setText(R.string.message_number_max);
        }
        // Zero or negative counts still set the text but hide the badge.
        if(showCount > 0) {
            badgeView.show();
        }else {
            badgeView.hide();
        }
        return badgeView;
    }

    protected BadgeView createNumBadgeView(Context context, View view) {
        BadgeView badgeView = new BadgeView(context, view);
        // The tag is what lets showNumRedPoint find and reuse this badge. It is 14dp high with
        // 8dip text and no margin, becoming 16dp high and circular when
        // top_tab_red_point_with_circle is set.
        view.setTag(badgeView);
        badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        badgeView.setGravity(Gravity.CENTER);
        int px = ScreenUtils.dip2px(mContext, 14);
        badgeView.setHeight(px);
        badgeView.setBadgeMargin(0, 0);
        if (ViewUtils.getBoolean(R.bool.top_tab_red_point_with_circle)) {
            px = ScreenUtils.dip2px(mContext, 16);
            badgeView.setHeight(px);
            badgeView.setHasCircle(true);
        }
        return badgeView;
    }

    protected BadgeView lastBadgeView = null;

    /**
     * @param view      显示的位置
     * @param showCount 显示的数量
     */
    protected BadgeView showRedPoint(View view, int showCount) {
        /**
         * 先隐藏上一个显示的view
         */
        if (lastBadgeView != null) {
            lastBadgeView.hide();
        }
        BadgeView badgeView = (BadgeView) view.getTag();
        if (badgeView == null) {
            badgeView = createBadgeView(mContext, view);
        }
        // Derived from the previous text: "+" counts as 99, a number is parsed, empty text leaves
        // 0; only read when showCount is positive.
        int lastCount = 0;
        if (showCount > 0) {
            if (!TextUtils.isEmpty(badgeView.getText())) {

                if (badgeView.getText().toString().contains("+")) {
                    lastCount = 99;
                } else {
                    lastCount = Integer.parseInt(badgeView.getText().toString());
                }
            }
            /**
             * 如果显示数量的位数有改变，需要重新改成圆的
             */
            if (showCount < 10 && showCount > 0) {
                // Single digits get a 12dp square with no padding so the dot is round.
                int px = ScreenUtils.dip2px(getContext(), 12);
                badgeView.setWidth(px);
                badgeView.setHeight(px);
                badgeView.setPadding(0, 0, 0, 0);
            }
            // Growing from one digit to two or more replaces the badge. Example: old text "3", new
            // count 25: lastCount 3, so the old badge is hidden and a new one shows "25".
            // Shrinking from 25 to 4 keeps the badge and resizes it above.
            if (lastCount < 10 && showCount >= 10) {
                badgeView.hide();
                badgeView = createBadgeView(getContext(), badgeView.getTarget());
            }
            badgeView.show();
        } else {
            // Non-positive counts hide the badge; its text is still set below, for example "0".
            badgeView.hide();
        }
        // Text is set after show, so a replacement badge gets its text last; above 99 the
        // message_number_max string is used.
        if (showCount > 99) {
            badgeView.setText(R.string.message_number_max);
        } else {
            badgeView.setText("" + showCount);
        }

        return badgeView;
    }

    protected BadgeView createBadgeView(Context context, View view) {
        BadgeView badgeView = new BadgeView(context, view);
        view.setTag(badgeView);
        badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);

        // Height 12dp, text size 8 in TextView's default sp unit and 3dp margins; with the circle
        // flag the horizontal margin becomes the raw pixel value 20 and the badge is drawn as a
        // circle.
        badgeView.setHeight(ScreenUtils.dip2px(mContext, 12));//设置徽章高度
        badgeView.setTextSize(8);//设置文字大小
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setText("");

        int margin = ScreenUtils.dip2px(context, 3);
        badgeView.setBadgeMargin(margin, margin);
        if (ViewUtils.getBoolean(R.bool.top_tab_red_point_with_circle)) {
            margin = ScreenUtils.dip2px(context, 3);
            badgeView.setBadgeMargin(20, margin);
            badgeView.setHasCircle(true);
        }
        return badgeView;
    }

    protected void showErrorPrompt(String prompt) {
        showErrorPrompt(prompt, 0, 0);
    }

    protected void showErrorPrompt(String prompt, int offsetX, int offsetY) {
        // Toasts only while attached to an activity that is not finishing, and only for non-empty
        // text.
        if (mActivity != null && !mActivity.isFinishing()) {
            if (!TextUtils.isEmpty(prompt)) {
                ToastUtils.textToast(prompt, offsetX, offsetY);
            }
        }
    }

    protected void showErrorPrompt(int textId, int defaultTextId) {
        if (mActivity != null && !mActivity.isFinishing()) {
            // textId is looked up with the string of defaultTextId passed as ViewUtils.getString's
            // second argument.
            String prompt = ViewUtils.getString(textId, ViewUtils.getString(defaultTextId));
            showErrorPrompt(prompt);
        }
    }


    public View getContentView() {
        return mContentView;
    }

    public void closeKeyBoard() {

        // peekDecorView is null before the window has a decor, and then nothing is hidden;
        // mActivity is null after onDetach, so call only while attached.
        View view = mActivity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected void openLoadingDialog() {
        // Needs an attached fragment; each call fetches a dialog for the host activity and shows
        // it unless it is finishing or already showing.
        progressDialog = ProgressDialogUtil.getCustomProgressDialog(mActivity);
        if (!mActivity.isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }

    }

    protected void closeLoadingDialog() {
        // Only a showing dialog is cancelled and cleared.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }
}
