package com.norvevio.blackdating.view.cardstackview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A deck of cards, one per adapter item, for use with CardStackLayoutManager: the top card can be
 * dragged and, past the manager's swipe threshold, swiped to the side; swipe() and rewind() do the
 * same from code.
 */
public class CardStackView extends RecyclerView {

    public CardStackView(Context context) {
        super(context);
    }

    public CardStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardStackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Swipes the top card away to the side of the manager's swipe animation setting.
     */
    public void swipe() {
        ((CardStackLayoutManager) getLayoutManager()).swipe();
    }

    /**
     * Brings the last swiped card back, from the side of the manager's rewind animation setting.
     */
    public void rewind() {
        ((CardStackLayoutManager) getLayoutManager()).rewind();
    }

    /**
     * A let-go card is judged by how far it was dragged, not by its speed, so there is no fling:
     * the scroll state turns idle at once and the layout manager swipes or puts back the card.
     */
    @Override
    public boolean fling(int velocityX, int velocityY) {
        return false;
    }
}
