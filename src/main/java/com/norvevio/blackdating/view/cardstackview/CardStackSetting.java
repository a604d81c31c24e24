package com.norvevio.blackdating.view.cardstackview;

import java.util.List;

/**
 * The settings of one CardStackLayoutManager, set through the manager's setters.
 */
public class CardStackSetting {
    StackFrom stackFrom = StackFrom.None;
    /**
     * How many cards are laid out at once, the top card included.
     */
    int visibleCount = 3;
    /**
     * Distance in dp between stacked cards when they show from a side; StackFrom.None shows them
     * from no side, so there it has no effect.
     */
    float translationInterval = 8.0f;
    /**
     * Each card under the top one is this much smaller than the card above it: 0.95f takes 5% off
     * per card.
     */
    float scaleInterval = 0.95f;
    /**
     * Share of the deck's width a card must be dragged sideways to be swiped when let go.
     */
    float swipeThreshold = 0.3f;
    /**
     * Rotation in degrees of a card dragged the full width of the deck.
     */
    float maxDegree = 20.0f;
    /**
     * The sides a dragged card may be swiped to.
     */
    List<Direction> directions = Direction.HORIZONTAL;
    boolean canScrollHorizontal = true;
    boolean canScrollVertical = true;
    SwipeAnimationSetting swipeAnimationSetting = new SwipeAnimationSetting.Builder().build();
    RewindAnimationSetting rewindAnimationSetting = new RewindAnimationSetting.Builder().build();

    /**
     * The setting of the next swipe; its auto flag can be changed in place.
     */
    public SwipeAnimationSetting getSwipeAnimationSetting() {
        return swipeAnimationSetting;
    }
}
