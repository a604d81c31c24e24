/*
 * Stand-in for BadgeView (q.rorbin.badgeview.Badge), which no registry here serves: the badge
 * settings the app chains after QBadgeView.bindTarget.
 */
package q.rorbin.badgeview;

/**
 * A number badge drawn over a target view.
 */
public interface Badge {

    /**
     * Shows the number: 0 hides the badge, a negative number shows a plain dot and numbers over
     * 99 show "99+".
     */
    Badge setBadgeNumber(int badgeNum);

    /**
     * Corner or side of the target where the badge sits, as Gravity flags.
     */
    Badge setBadgeGravity(int gravity);

    /**
     * Distance of the badge from the target's edges on the gravity's sides, in dp when isDpValue
     * is true, else in pixels.
     */
    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);
}
