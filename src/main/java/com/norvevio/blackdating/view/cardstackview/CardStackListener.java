package com.norvevio.blackdating.view.cardstackview;

import android.view.View;

/**
 * Callbacks of CardStackLayoutManager, all on the main thread.
 */
public interface CardStackListener {

    /**
     * The finger moved the top card.
     *
     * @param direction the side the card is pulled to
     * @param ratio     the sideways distance as a share of the deck's width, from 0 to 1
     */
    void onCardDragging(Direction direction, float ratio);

    /**
     * A card left the deck. The top position has already moved on, so the swiped card is at
     * getTopPosition() - 1.
     *
     * @param direction the side it left to
     * @param isAuto    the auto flag of the swipe animation setting at that moment; set for swipes
     *                  started from code
     */
    void onCardSwiped(Direction direction, boolean isAuto);

    /**
     * The card before the top one came back.
     */
    void onCardRewound();

    /**
     * A drag ended short of the swipe threshold and the card went back to its place.
     */
    void onCardCanceled();

    /**
     * A card became the top card after a swipe or a rewind.
     */
    void onCardAppeared(View view, int position);

    /**
     * The top card left the deck, just before onCardSwiped.
     */
    void onCardDisappeared(View view, int position);
}
