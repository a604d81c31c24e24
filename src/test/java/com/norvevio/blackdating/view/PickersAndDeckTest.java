/*
 * Tests two views built in a bare Activity: the DateChooseView inside DateChooseDialog, and a
 * CardStackView laid out by CardStackLayoutManager. Both record their callbacks, in order, into
 * heard, which is compared whole with List.of. pick and drag imitate a finger, and run moves the
 * main looper's clock forward so that posted work and animations finish.
 */
package com.norvevio.blackdating.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.norvevio.blackdating.R;
import com.norvevio.blackdating.dialog.DateChooseDialog;
import com.norvevio.blackdating.testing.AppTestCase;
import com.norvevio.blackdating.view.cardstackview.CardStackLayoutManager;
import com.norvevio.blackdating.view.cardstackview.CardStackListener;
import com.norvevio.blackdating.view.cardstackview.CardStackView;
import com.norvevio.blackdating.view.cardstackview.Direction;
import com.norvevio.blackdating.view.datepicker.DateChooseView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNumberPicker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The birthday picker behind DateChooseDialog and the card deck's answer to a finger.
 */
public class PickersAndDeckTest extends AppTestCase {

    /**
     * JUnit makes a fresh instance for each test, so the list starts empty; the inner Recorder and
     * the date callback both add to it.
     */
    private final List<String> heard = new ArrayList<>();

    @Test
    public void datePickerKeepsRealDatesInTheAgeRangeAndReportsEachPickAndSave() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 31 April (months counted from 0 here) is cut to the 30th.
        DateChooseDialog dialog = new DateChooseDialog(activity, R.style.DataChooseDialog, 1990, 3, 31);
        // The callback's month is printed as given. The assertions show it counting from 1, while
        // the constructor took a month counted from 0.
        dialog.setCallBack((view, year, month, day) -> heard.add(year + "-" + month + "-" + day));
        dialog.show();
        DateChooseView picker = dialog.getDatePicker();
        assertEquals("1990-4-30", picker.getYear() + "-" + picker.getMonth() + "-" + picker.getDayOfMonth());

        // Child 2 is the year wheel and child 0 the month wheel. Setting 1992 reports 1992-4-30;
        // setting month 2 reports 1992-2-29, because February 1992 has 29 days; Save then reports
        // the same date again.
        pick((NumberPicker) picker.getChildAt(2), 1992);
        pick((NumberPicker) picker.getChildAt(0), 2);
        dialog.findViewById(R.id.tvSave).performClick();
        assertEquals(List.of("1992-4-30", "1992-2-29", "1992-2-29"), heard);
        assertFalse(dialog.isShowing());

        // A date that would make the user younger than the minimum age moves to the youngest allowed.
        Calendar youngest = Calendar.getInstance();
        // The youngest allowed birthday is today moved back by the minimum age in years.
        youngest.add(Calendar.YEAR, -activity.getResources().getInteger(R.integer.age_picker_min_age));
        Calendar today = Calendar.getInstance();
        // The first of the current month is younger than the minimum, so the picker moves to the
        // youngest allowed date. The expected month adds 1 because Calendar counts months from 0.
        picker = new DateChooseDialog(activity, today.get(Calendar.YEAR), today.get(Calendar.MONTH), 1).getDatePicker();
        assertEquals(youngest.get(Calendar.YEAR) + "-" + (youngest.get(Calendar.MONTH) + 1) + "-" + youngest.get(Calendar.DAY_OF_MONTH),
                picker.getYear() + "-" + picker.getMonth() + "-" + picker.getDayOfMonth());
    }

    @Test
    public void aShortDragPutsTheCardBackAndALongOneSwipesItToItsSide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CardStackView deck = new CardStackView(activity);
        CardStackLayoutManager manager = new CardStackLayoutManager(activity, new Recorder());
        // A threshold of 0.25 means that a drag of 0.1 of the width falls back and a drag of 0.6
        // swipes. The sign of the share chooses left or right.
        manager.setSwipeThreshold(0.25f);
        manager.setDirections(Direction.HORIZONTAL);
        manager.setCanScrollHorizontal(true);
        deck.setLayoutManager(manager);
        deck.setAdapter(new Cards());
        activity.setContentView(deck);
        // Lets the deck lay out first, since drag reads its width and height.
        run(100);

        drag(deck, 0.1f);
        drag(deck, -0.6f);
        drag(deck, 0.6f);
        assertEquals(List.of("canceled", "swiped Left false", "swiped Right false"), heard);
        // Two manual swipes, with isAuto false, move the top card from 0 to 2 of the three.
        assertEquals(2, manager.getTopPosition());
    }

    /**
     * Turns a wheel to the value as a finger does: the picker tells its listener.
     */
    private static void pick(NumberPicker wheel, int value) {
        int old = wheel.getValue();
        // NumberPicker.setValue does not call the value-change listener, so the listener stored on
        // the shadow is called by hand with the old and new values.
        wheel.setValue(value);
        ((ShadowNumberPicker) Shadow.extract(wheel)).getOnValueChangeListener().onValueChange(wheel, old, value);
    }

    /**
     * A finger put down on the deck's middle, moved sideways by the share of its width and lifted;
     * then the card's animation runs out.
     */
    private static void drag(View view, float share) {
        // All events share one down time. Ten moves 16 ms apart each go a tenth of the way: on a
        // 1000 px wide view with a share of 0.1, x steps from 500 to 510, 520 and so on up to 600,
        // and the finger lifts at 176 ms.
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        float toX = x + view.getWidth() * share;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, x + (toX - x) * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 176, MotionEvent.ACTION_UP, toX, y, 0));
        // 800 ms of looper time lets the card's return or swipe animation finish before the next
        // drag.
        run(800);
    }

    private static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Only swipes, rewinds and cancels are recorded, so heard holds the outcome of each drag and
     * not its progress.
     */
    private class Recorder implements CardStackListener {
        @Override
        public void onCardDragging(Direction direction, float ratio) {
        }

        @Override
        public void onCardSwiped(Direction direction, boolean isAuto) {
            heard.add("swiped " + direction + " " + isAuto);
        }

        @Override
        public void onCardRewound() {
            heard.add("rewound");
        }

        @Override
        public void onCardCanceled() {
            heard.add("canceled");
        }

        @Override
        public void onCardAppeared(View view, int position) {
        }

        @Override
        public void onCardDisappeared(View view, int position) {
        }
    }

    /**
     * Three blank cards.
     */
    private static class Cards extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            // Three cards, so after two swipes one is still on top, at position 2.
            return 3;
        }
    }
}
