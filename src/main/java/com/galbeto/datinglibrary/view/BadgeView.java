/*
 * Keeps a badge's corner and shape in step with its setters. Position and margins are stored in
 * fields and copied into the badge's FrameLayout params by updateLayoutParams. That method does
 * nothing unless applyTo has put the badge in a container, so when the target was null or had no
 * parent, later setter calls only change fields. Shape changes redraw one GradientDrawable that
 * belongs to the badge.
 */
package com.galbeto.datinglibrary.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A small red count badge drawn over a corner of a target view. The constructor puts the target
 * into a FrameLayout (at the target's place in its parent, with the target's layout params) and
 * adds the badge, hidden, on top of it; show() and hide() toggle it. Badges made later for the same
 * target share that FrameLayout.
 */
public class BadgeView extends AppCompatTextView {

    /**
     * These are the values setBadgePosition takes; updateLayoutParams treats any other value as
     * top right.
     */
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;

    private static final int DEFAULT_BADGE_COLOR = Color.parseColor("#FF3B30");
    private static final int DEFAULT_CORNER_RADIUS_DIP = 8;
    private static final int DEFAULT_PADDING_DIP = 4;

    private final View target;
    private int badgePosition = POSITION_TOP_RIGHT;
    private int horizontalMargin;
    private int verticalMargin;
    private boolean hasCircle;
    /**
     * Each badge has its own drawable, and updateBackground reshapes that same drawable.
     */
    private final GradientDrawable background = new GradientDrawable();

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);
        // Only the left and right sides are padded, so the 11 sp text sets the badge's height.
        int padding = dipToPixels(DEFAULT_PADDING_DIP);
        setPadding(padding, 0, padding, 0);
        background.setColor(DEFAULT_BADGE_COLOR);
        updateBackground();
        // The badge starts hidden, so attaching it never shows an empty badge before show() is
        // called.
        setVisibility(View.GONE);
        if (target != null) {
            applyTo(target);
        }
    }

    public View getTarget() {
        return target;
    }

    /**
     * One of the POSITION_ constants.
     */
    public void setBadgePosition(int position) {
        this.badgePosition = position;
        // This only changes the layout when the constructor attached the badge; otherwise the
        // value is stored and never used.
        updateLayoutParams();
    }

    /**
     * Distance in pixels from the target's edges at the badge's corner.
     */
    public void setBadgeMargin(int horizontal, int vertical) {
        this.horizontalMargin = horizontal;
        this.verticalMargin = vertical;
        updateLayoutParams();
    }

    /**
     * true draws the badge as a circle (an oval when width and height differ) instead of a
     * rounded rectangle.
     */
    public void setHasCircle(boolean hasCircle) {
        this.hasCircle = hasCircle;
        updateBackground();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private void applyTo(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        // A target without a parent cannot be wrapped, so the badge stays outside any layout.
        if (parent == null) {
            return;
        }
        FrameLayout container;
        // A BadgeContainer parent was made by an earlier badge for this target, so this badge
        // joins it instead of nesting another wrapper.
        if (parent instanceof BadgeContainer) {
            container = (FrameLayout) parent;
        } else {
            // The container takes the target's index and params, so the parent lays it out exactly
            // where the target was; for example, a target third in a row with weight 1 becomes a
            // container third in the row with weight 1.
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            int index = parent.indexOfChild(target);
            parent.removeView(target);
            container = new BadgeContainer(getContext());
            parent.addView(container, index, targetParams);
            // The target fills the container, so the badge's gravity and margins are measured from
            // the target's own edges.
            container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The badge is added after the target, so it draws on top of it.
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        updateLayoutParams();
    }

    private void updateLayoutParams() {
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        // All four margins are cleared first because each corner sets only two of them; moving
        // from top left to bottom right would otherwise leave the old left and top margins in
        // place.
        lp.leftMargin = 0;
        lp.rightMargin = 0;
        lp.topMargin = 0;
        lp.bottomMargin = 0;
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                lp.leftMargin = horizontalMargin;
                lp.topMargin = verticalMargin;
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                lp.leftMargin = horizontalMargin;
                lp.bottomMargin = verticalMargin;
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                lp.rightMargin = horizontalMargin;
                lp.bottomMargin = verticalMargin;
                break;
            // Unknown values such as 0 also end up here, at the top right.
            case POSITION_TOP_RIGHT:
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                lp.rightMargin = horizontalMargin;
                lp.topMargin = verticalMargin;
                break;
        }
        setLayoutParams(lp);
    }

    private void updateBackground() {
        // An oval ignores the corner radius, so the radius is only set in the rectangle branch.
        if (hasCircle) {
            background.setShape(GradientDrawable.OVAL);
        } else {
            background.setShape(GradientDrawable.RECTANGLE);
            background.setCornerRadius(dipToPixels(DEFAULT_CORNER_RADIUS_DIP));
        }
        setBackground(background);
    }

    private int dipToPixels(int dip) {
        // The result is truncated, not rounded; for example, 4 dp at density 2.625 is 10.5, which
        // becomes 10 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }

    /**
     * The FrameLayout that holds a target and its badges.
     */
    private static class BadgeContainer extends FrameLayout {
        /**
         * A class of its own marks the wrappers that applyTo creates, so a later badge can tell
         * them apart from any other FrameLayout parent.
         */
        BadgeContainer(Context context) {
            super(context);
        }
    }
}
