/*
 * Drives the Mingles tab of MainActivity end to end under Robolectric against the test server.
 * Members are created through RestClient; each test then starts the main screen, swipes or taps
 * cards with synthetic touch events, and checks both the drawn views and the server's like, pass
 * and match lists. Every member is put in one random state and the filter is pointed at that
 * state, so the deck holds only the test's own people. The member created last stays signed in, so
 * the browsing member is created after the people to be shown, or signed in again with signInAs.
 * Touch helpers advance the main looper's clock in 50 ms steps between checks.
 */
package com.norvevio.blackdating.mingles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbeto.datinglibrary.utils.ViewUtils;
import com.norvevio.blackdating.MainActivity;
import com.norvevio.blackdating.R;
import com.norvevio.blackdating.bean.FilterBean;
import com.norvevio.blackdating.bean.MingleListBean;
import com.norvevio.blackdating.bean.ConnectionBean;
import com.norvevio.blackdating.bean.ConnectionDataBean;
import com.norvevio.blackdating.bean.UserInfoBean;
import com.norvevio.blackdating.cache.LikeUserCountRateStore;
import com.norvevio.blackdating.cache.RateUsTimeStore;
import com.norvevio.blackdating.conversation.activity.ConversationActivity;
import com.norvevio.blackdating.dialog.MatchDialog;
import com.norvevio.blackdating.dialog.RateUsDialog;
import com.norvevio.blackdating.http.RestClient;
import com.norvevio.blackdating.interactions.activity.LikeMeActivity;
import com.norvevio.blackdating.mingles.adapter.CardViewAdapter;
import com.norvevio.blackdating.mingles.fragment.MinglesFragment;
import com.norvevio.blackdating.testing.AppTestCase;
import com.norvevio.blackdating.userinfo.activity.UserProfileActivity;
import com.norvevio.blackdating.utils.FilterUtils;
import com.norvevio.blackdating.view.cardstackview.CardStackLayoutManager;
import com.norvevio.blackdating.view.cardstackview.CardStackView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class MinglesFragmentTest extends AppTestCase {

    /**
     * States of the location list.
     */
    private static final int GEORGIA = 3703;
    /**
     * Only the "away" member of the filter test is placed here, so a filter on GEORGIA must leave
     * that member out.
     */
    private static final int NEW_YORK = 3702;
    /**
     * One hour in milliseconds, used to backdate the stored rate-us time: 25 * HOUR straddles the
     * one-day wait, and 13 or 15 * 24 * HOUR straddle the two-week wait.
     */
    private static final long HOUR = 3600 * 1000L;

    /**
     * A state no other test puts people in, so the deck holds only this test's people.
     */
    private final int state = 100000 + (int) (System.nanoTime() % 800000);

    @Test
    public void deckShowsTheServersPeopleInOrderAndPagesOn() throws Exception {
        List<String> names = new ArrayList<>();
        // Twenty-one people is one more than the first page holds, so the twenty-first arrives
        // only with the second page.
        for (int i = 0; i < 21; i++) {
            names.add(member("deck", 1, 30, true).getData().getUserName());
        }
        // Created last, so this member is the one signed in while browsing, and is not among the
        // first page's names.
        member("me", 2, 33, true);
        MainActivity activity = browse();
        CardStackView deck = deck(activity);
        // The adapter holds exactly the first twenty in sign-up order, and the top card's name
        // label joins name and age.
        assertEquals(names.subList(0, 20), shown(deck));
        assertEquals(names.get(0) + " 30", topName(deck));

        for (int i = 0; i < 20; i++) {
            drag(deck, -0.6f);
        }
        // Swiping the twentieth card away brings the next page, which is appended: the adapter
        // list grows from 20 to 21 entries and is not replaced.
        waitUntil("the second page", () -> shown(deck).size() == 21);
        // Lets layout place the new top card before its label is read.
        run(300);
        assertEquals(names.get(20) + " 30", topName(deck));
        drag(deck, -0.6f);
        // Once the last card is gone, the empty view shows label_mingle_list_empty, while a deck
        // that loaded nothing shows have_run_out instead.
        waitUntil("the empty view", () -> mingles(activity, R.id.lnlEmpty).getVisibility() == View.VISIBLE);
        assertEquals(ViewUtils.getString(R.string.label_mingle_list_empty), text(activity, R.id.tvEmptyTip));
    }

    @Test
    public void emptyDeckShowsItsEmptyView() throws Exception {
        // Only the browsing member exists in this state, so the first page comes back empty.
        member("me", 2, 33, true);
        MainActivity activity = browse();
        assertEquals(View.VISIBLE, mingles(activity, R.id.lnlEmpty).getVisibility());
        assertEquals(View.GONE, deck(activity).getVisibility());
        assertEquals(ViewUtils.getString(R.string.have_run_out), text(activity, R.id.tvEmptyTip));
    }

    @Test
    public void rightSwipeLikesAndALikeBackMakesAMatch() throws Exception {
        UserInfoBean me = member("me", 2, 33, true);
        String plain = member("plain", 1, 30, true).getData().getUserId();
        UserInfoBean fan = member("fan", 1, 30, true);
        // fan is still signed in from its own sign-up, so this like goes from fan to me; signInAs
        // then makes me the browsing member again.
        ok(RestClient.likeUser(me.getData().getUserId()));
        signInAs(me);
        MainActivity activity = browse();
        CardStackView deck = deck(activity);

        // plain, created first, is on top; a right swipe likes it, and because plain never liked
        // me, no dialog shows.
        drag(deck, 0.6f);
        waitUntil("the like", () -> liked().contains(plain));
        settle();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // fan is now on top; the heart likes fan back, which the server turns into a match shown
        // as MatchDialog.
        heart(deck);
        waitUntil("the match", () -> ShadowDialog.getLatestDialog() instanceof MatchDialog);
        Dialog match = ShadowDialog.getLatestDialog();
        assertTrue(match.isShowing());
        assertEquals(String.format(ViewUtils.getString(R.string.match_tip), fan.getData().getUserName()),
                ((TextView) match.findViewById(R.id.tvContent)).getText().toString());
        // The server's match list for me holds fan and nobody else.
        assertEquals(Collections.singletonList(fan.getData().getUserId()), ids(RestClient.getMatchList("0", 20)));

        // Chat on the match dialog opens ConversationActivity for fan and dismisses the dialog.
        match.findViewById(R.id.tvChat).performClick();
        Intent chat = nextStarted(activity);
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(fan.getData().getUserId(), chat.getStringExtra("INTENT_CHAT_USER_ID"));
        assertFalse(match.isShowing());
    }

    @Test
    public void leftSwipePassesAndThePersonShowsInPassed() throws Exception {
        String other = member("other", 1, 30, true).getData().getUserId();
        member("me", 2, 33, true);
        MainActivity activity = browse();

        drag(deck(activity), -0.6f);
        // The wait ends once any pass is stored; the next line then requires that it is exactly
        // other.
        waitUntil("the pass", () -> !ids(RestClient.getPassedList("0", 20)).isEmpty());
        assertEquals(Collections.singletonList(other), ids(RestClient.getPassedList("0", 20)));
        // A pass must not also record a like.
        assertTrue(liked().isEmpty());

        // The Interactions tab, loaded at start, shows the pass when it shows again.
        activity.findViewById(R.id.menu_main_interaction).performClick();
        RecyclerView passed = activity.findViewById(R.id.rvPassList);
        waitUntil("the Passed row", () -> rows(passed).get(0).findViewById(R.id.sdvPhoto) != null);
    }

    @Test
    public void cardOpensTheProfileOrTheChatAndTheHeaderWhoLikedMe() throws Exception {
        String other = member("other", 1, 30, true).getData().getUserId();
        member("me", 2, 33, true);
        MainActivity activity = browse();

        // The info strip and the photo of the same top card lead to different screens: the profile
        // and the chat, each carrying other's user id.
        top(deck(activity)).findViewById(R.id.lnlInfoDetail).performClick();
        Intent profile = nextStarted(activity);
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(other, profile.getStringExtra("INTENT_USER_PROFILE_USER_ID"));
        top(deck(activity)).findViewById(R.id.sdvPhoto).performClick();
        Intent chat = nextStarted(activity);
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(other, chat.getStringExtra("INTENT_CHAT_USER_ID"));
        // tvLike in the Mingles header opens LikeMeActivity.
        mingles(activity, R.id.tvLike).performClick();
        assertEquals(LikeMeActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void gateRefusesSwipesForAHiddenProfileAndForOneWithoutPhotos() throws Exception {
        String first = member("first", 1, 30, true).getData().getUserName();
        // me has no photo and, next, a hidden profile, so both gates can be tried in turn.
        String me = member("me", 2, 33, false).getData().getUserId();
        ok(RestClient.updateProfileHidden("1"));
        MainActivity activity = browse();
        CardStackView deck = deck(activity);

        // With a hidden profile, a right swipe only shows the unhide dialog: the same card stays
        // on top and no like reaches the server.
        drag(deck, 0.6f);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog unhide = ShadowDialog.getLatestDialog();
        assertEquals(ViewUtils.getString(R.string.hide_profile_dialog_message), dialogText(unhide));
        assertEquals(first + " 30", topName(deck));
        assertTrue(liked().isEmpty());

        // The dialog's positive option unhides the profile on the server, where hidden then reads
        // 0.
        unhide.findViewById(R.id.tvPositiveOption).performClick();
        waitUntil("the profile shown", () -> ok(RestClient.getProfileInfo(me)).getData().getHidden() == 0);

        // The profile is visible now but still has no photo, so a left swipe shows the upload tip
        // as the second dialog and records no pass.
        drag(deck, -0.6f);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        Dialog upload = ShadowDialog.getLatestDialog();
        assertEquals(ViewUtils.getString(R.string.label_swipe_upload_tip), dialogText(upload));
        assertEquals(first + " 30", topName(deck));
        assertTrue(ids(RestClient.getPassedList("0", 20)).isEmpty());
    }

    @Test
    public void filterNarrowsTheDeckAndSurvivesARestart() throws Exception {
        // match is the one member meeting every filter value set below; male, old and away each
        // differ from it in a single value: the gender value, age 60, or the state NEW_YORK.
        String match = member("match", 1, 30, true, GEORGIA).getData().getUserName();
        List<String> mine = new ArrayList<>(Arrays.asList(match,
                member("male", 2, 30, true, GEORGIA).getData().getUserName(),
                member("old", 1, 60, true, GEORGIA).getData().getUserName(),
                member("away", 1, 30, true, NEW_YORK).getData().getUserName()));
        member("me", 2, 33, true);
        MainActivity activity = browse();
        // Changing the gender and leaving with ivBack must not save: the reopened filter still has
        // tvOther selected.
        FilterActivity discarded = openFilter(activity);
        discarded.findViewById(R.id.tvMale).performClick();
        discarded.findViewById(R.id.ivBack).performClick();
        FilterActivity filter = openFilter(activity);
        assertTrue(filter.findViewById(R.id.tvOther).isSelected());
        assertFalse(filter.findViewById(R.id.tvMale).isSelected());

        filter.findViewById(R.id.tvFemale).performClick();
        View ages = filter.findViewById(R.id.ageSeekbar);
        // Each drag moves one age thumb, the left one from x 0 and the right one from the full
        // width, to 7/81 and 22/81 of the width; on an 810 px bar they end at 70 and 220 px.
        drag(ages, 0, ages.getWidth() * 7 / 81f);
        drag(ages, ages.getWidth(), ages.getWidth() * 22 / 81f);
        // Location is picked level by level in the location dialog; No Preference for the city
        // leaves the label at state and country.
        filter.findViewById(R.id.tvLocation).performClick();
        Dialog location = ShadowDialog.getLatestDialog();
        chooseLocation(location, R.id.rvCounty, "United States");
        chooseLocation(location, R.id.rvState, "Georgia");
        chooseLocation(location, R.id.rvCity, "No Preference");
        location.findViewById(R.id.tvSave).performClick();
        assertEquals("Georgia, United States", text(filter.getWindow().getDecorView(), R.id.tvLocation));
        // tvRight applies the filter and the deck reloads with it.
        filter.findViewById(R.id.tvRight).performClick();
        waitUntil("the filtered deck", () -> shown(deck(activity)).contains(match));
        // mineIn drops people that other tests placed in GEORGIA, so only the four members made
        // here are compared.
        assertEquals(Collections.singletonList(match), mineIn(deck(activity), mine));
        assertEquals("Georgia, United States",
                ((TextView) top(deck(activity)).findViewById(R.id.tvLocation)).getText().toString());

        // The same single match after clearAppState and a fresh start shows that the filter
        // outlives both.
        clearAppState();
        MainActivity restarted = startMain();
        assertEquals(Collections.singletonList(match), mineIn(deck(restarted), mine));
    }

    @Test
    public void failedLoadShowsTheErrorViewWhoseRetryLoadsTheDeck() throws Exception {
        String other = member("other", 1, 30, true).getData().getUserName();
        member("me", 2, 33, true);
        // The token is kept so that its replacement can be detected after the failure.
        String expired = RestClient.getToken();
        SERVER.expireTokens();
        FilterUtils.getInstance().putFilterBean(filter());
        // Started with start and not startMain, because startMain waits for the progress view to
        // hide, and this failing load shows the error view instead.
        MainActivity activity = start(MainActivity.class);
        View error = errorView(mingles(activity, R.id.mProgressCombine));
        waitUntil("the error view", () -> error.getVisibility() == View.VISIBLE);
        assertTrue(shown(deck(activity)).isEmpty());
        // The retry is tapped only after the token has changed.
        waitUntil("a new token", () -> !expired.equals(RestClient.getToken()));

        error.performClick();
        waitUntil("the deck", () -> shown(deck(activity)).contains(other));
        // After a successful retry, the progress view, which hosts the error text, is hidden.
        assertEquals(View.GONE, mingles(activity, R.id.mProgressCombine).getVisibility());
    }

    @Test
    public void rateUsShowsOnEveryThirdLikeAndThenWaitsADayOrTwoWeeks() throws Exception {
        // Seven liked members cover the seven hearts below: three, then one, one, one and one.
        for (int i = 0; i < 7; i++) {
            member("liked", 1, 30, true);
        }
        member("me", 2, 33, true);
        MainActivity activity = browse();
        CardStackView deck = deck(activity);

        heart(deck);
        heart(deck);
        // Two likes show nothing; the third shows RateUsDialog with the like title.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        heart(deck);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RateUsDialog && rate.isShowing());
        assertEquals(ViewUtils.getString(R.string.rate_like_user_title),
                ((TextView) rate.findViewById(R.id.tvTitle)).getText().toString());

        // After Later, the counter is set to 2 so the next like is a third one; the dialog still
        // stays away because it was last shown just now.
        rate.findViewById(R.id.tvLater).performClick();
        LikeUserCountRateStore.store(activity, 2);
        heart(deck);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // Backdating the stored time by 25 hours passes the one-day wait, so the next third like
        // shows a second dialog.
        RateUsTimeStore.store(activity, String.valueOf(System.currentTimeMillis() - 25 * HOUR));
        heart(deck);
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        // After tvRateUsNot, a 13-day gap is not enough and no dialog shows, while a 15-day gap
        // brings the third dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvRateUsNot).performClick();
        LikeUserCountRateStore.store(activity, 2);
        RateUsTimeStore.store(activity, String.valueOf(System.currentTimeMillis() - 13 * 24 * HOUR));
        heart(deck);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        RateUsTimeStore.store(activity, String.valueOf(System.currentTimeMillis() - 15 * 24 * HOUR));
        heart(deck);
        assertEquals(3, ShadowDialog.getShownDialogs().size());
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Signs up a member in this test's state and sets the profile as the app's profile screens do;
     * the member stays signed in.
     */
    private UserInfoBean member(String name, int gender, int age, boolean photo) throws Exception {
        // Uses this test's state, so the member shows only in this test's decks.
        return member(name, gender, age, photo, state);
    }

    private UserInfoBean member(String name, int gender, int age, boolean photo, int state) throws Exception {
        // signUp leaves the new member signed in, so the profile, location and photo calls below
        // all update this member.
        UserInfoBean user = signUp(unique(name), "secret1");
        Map<String, Object> profile = new HashMap<>();
        profile.put("profile[gender]", gender + "");
        // Birthday is January 1st of (current year - age): age 30 in year Y gives (Y-30)-1-1, so
        // the member has already turned 30 on any day of Y.
        profile.put("profile[birthday]", (LocalDate.now().getYear() - age) + "-1-1");
        ok(RestClient.updateProfile(profile));
        // Country 237 is the same country that filter() sets.
        ok(RestClient.updateLocation(237, state, 0));
        if (photo) {
            // A temp file holding a fixed four-byte payload serves as the photo.
            File file = File.createTempFile("photo", ".jpg");
            Files.write(file.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
            ok(RestClient.uploadPhoto(file.getPath()));
        }
        return user;
    }

    private static <T> T ok(Call<T> call) {
        try {
            Response<T> response = call.execute();
            // The assertion message is the error body text, or empty when there is none, so a
            // failed request reports the server's reason.
            assertTrue(String.valueOf(response.errorBody() == null ? "" : response.errorBody().string()), response.isSuccessful());
            return response.body();
        } catch (IOException e) {
            // I/O failures are rethrown unchecked, so callers need not declare IOException.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Gives the signed-in member a filter on this test's state and opens the main screen on the
     * Mingles tab once its first page is in.
     */
    private MainActivity browse() {
        // Saved before the activity starts, so the filter is in place when the Mingles tab first
        // loads.
        FilterUtils.getInstance().putFilterBean(filter());
        return startMain();
    }

    private FilterBean filter() {
        FilterBean filter = new FilterBean();
        filter.setCountryId(237);
        // state is 100000 plus nanoTime % 800000; a nanoTime ending in 123456 gives 223456.
        filter.setStateId(state);
        return filter;
    }

    /**
     * The retry message of a progress view.
     */
    private static View errorView(ViewGroup progress) {
        // Scans only direct children and matches by the retry string, throwing if no child has it.
        for (int i = 0; i < progress.getChildCount(); i++) {
            View child = progress.getChildAt(i);
            if (child instanceof TextView && ViewUtils.getString(R.string.label_load_failed_retry).contentEquals(((TextView) child).getText())) {
                return child;
            }
        }
        throw new AssertionError("no retry message");
    }

    private static FilterActivity openFilter(MainActivity activity) {
        mingles(activity, R.id.ivFilter).performClick();
        // The Intent that the filter icon started is replayed into a new FilterActivity, and
        // run(100) lets it lay out.
        FilterActivity filter = start(FilterActivity.class, nextStarted(activity));
        run(100);
        return filter;
    }

    private MainActivity startMain() {
        MainActivity activity = start(MainActivity.class);
        // A hidden progress view marks the first page as loaded; 100 ms more lets the cards be
        // laid out.
        waitUntil("the first page", () -> mingles(activity, R.id.mProgressCombine).getVisibility() == View.GONE);
        run(100);
        return activity;
    }

    /**
     * The view of the given id on the Mingles tab.
     */
    private static <T extends View> T mingles(MainActivity activity, int id) {
        // The fragment is found by type, so this works whichever tab is showing, as long as the
        // Mingles fragment has a view.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MinglesFragment) {
                return fragment.getView().findViewById(id);
            }
        }
        throw new AssertionError("no Mingles tab");
    }

    private static CardStackView deck(MainActivity activity) {
        return mingles(activity, R.id.cardView);
    }

    private static List<String> shown(CardStackView deck) {
        List<String> names = new ArrayList<>();
        // Reads the adapter's data list, not the drawn cards, so swiped cards still count; names
        // come in adapter order.
        for (MingleListBean bean : ((CardViewAdapter) deck.getAdapter()).getDataList()) {
            names.add(bean.getUsername());
        }
        return names;
    }

    /**
     * The card on top, as drawn.
     */
    private static View top(CardStackView deck) {
        // findViewByPosition returns null when the top card is not laid out, and callers then fail
        // on findViewById.
        return deck.getLayoutManager().findViewByPosition(((CardStackLayoutManager) deck.getLayoutManager()).getTopPosition());
    }

    private static String topName(CardStackView deck) {
        return ((TextView) top(deck).findViewById(R.id.tvName)).getText().toString();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) mingles(activity, id)).getText().toString();
    }

    private static List<String> mineIn(CardStackView deck, List<String> mine) {
        List<String> names = shown(deck);
        // retainAll keeps the deck's order.
        names.retainAll(mine);
        return names;
    }

    /**
     * The users of a connection list of the signed-in member, as the server holds it.
     */
    private static List<String> ids(Call<ConnectionDataBean> call) {
        List<String> ids = new ArrayList<>();
        // ok(call) runs the request, so each call to ids asks the server afresh.
        for (ConnectionBean bean : ok(call).getData()) {
            ids.add(bean.getUserId());
        }
        return ids;
    }

    private static List<String> liked() {
        return ids(RestClient.getILikeList("0", 20));
    }

    private static String dialogText(Dialog dialog) {
        // Fails if the dialog was dismissed before its text is read.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString();
    }

    /**
     * Taps the heart on the top card and waits for the like to be answered and the card to fly.
     */
    private static void heart(CardStackView deck) {
        // The user id is read before the tap, because once the card flies the top position points
        // at the next card.
        int top = ((CardStackLayoutManager) deck.getLayoutManager()).getTopPosition();
        String userId = ((CardViewAdapter) deck.getAdapter()).getDataList().get(top).getUserId();
        top(deck).findViewById(R.id.ivLike).performClick();
        waitUntil("the like", () -> liked().contains(userId));
        settle();
        // 800 ms of looper time lets the card finish flying before the next card is read.
        run(800);
    }

    /**
     * Drags the top card sideways by the given share of the deck's width (negative: to the left)
     * and lets go, as a finger would, then lets the card fly and the requests finish.
     */
    private static void drag(View deck, float share) {
        // Example: width 1000 and share -0.6 move the finger from 500 to -100, that is 600 px to
        // the left.
        drag(deck, deck.getWidth() / 2f, deck.getWidth() * (0.5f + share));
        run(800);
        settle();
    }

    /**
     * A finger put down at x on the view's middle line, moved to toX and lifted.
     */
    private static void drag(View view, float x, float toX) {
        // All events share one downTime; ten moves 16 ms apart are followed by ACTION_UP at down +
        // 176.
        long down = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Each move covers a tenth of the path: with x 500 and toX -100, the first move is at
            // 440 and the tenth at -100.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, x + (toX - x) * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 176, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /**
     * Lets the given time pass on the main looper's clock (delayed posts, animations, layout) while
     * the server answers.
     */
    private static void run(long millis) {
        // millis is covered in 50 ms steps, rounded up: run(800) makes 16 steps and run(100) makes
        // two.
        for (long passed = 0; passed < millis; passed += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // A short real sleep between steps gives other threads time to run, since idling
                // the looper clock does not.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
