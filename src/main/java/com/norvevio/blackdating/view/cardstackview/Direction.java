package com.norvevio.blackdating.view.cardstackview;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The ways a card can leave the deck.
 */
public enum Direction {
    Left,
    Right;

    /**
     * Both sideways directions, for CardStackLayoutManager.setDirections.
     */
    public static final List<Direction> HORIZONTAL = Collections.unmodifiableList(Arrays.asList(Left, Right));
}
