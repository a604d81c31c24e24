/*
 * Builds a small web of likes through RestClient, signs in as "me" and checks MainActivity's
 * Interactions tab. The checks cover the four preview rows, the list screens their headers open,
 * the badge, the paywall for non-members and what members can do. people() must run first: it
 * fills the role fields and the usernames map that name() reads. becomeMember() may then swap me
 * for a member session. Taps never launch screens themselves; tap() returns the Intent that was
 * started, and openList() starts that Intent's activity and waits for its grid to fill.
 */
package com.norvevio.blackdating.interactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norvevio.blackdating.MainActivity;
import com.norvevio.blackdating.R;
import com.norvevio.blackdating.app.TgerApp;
import com.norvevio.blackdating.bean.ConnectionBean;
import com.norvevio.blackdating.bean.NewPointBean;
import com.norvevio.blackdating.bean.UserInfoBean;
import com.norvevio.blackdating.conversation.activity.ConversationActivity;
import com.norvevio.blackdating.http.RestClient;
import com.norvevio.blackdating.interactions.activity.ILikeActivity;
import com.norvevio.blackdating.interactions.activity.LikeMeActivity;
import com.norvevio.blackdating.interactions.activity.MatchActivity;
import com.norvevio.blackdating.interactions.activity.PassedActivity;
import com.norvevio.blackdating.moment.activity.NotificationActivity;
import com.norvevio.blackdating.moment.fragment.MomentFragment;
import com.norvevio.blackdating.payment.activity.PaymentActivity;
import com.norvevio.blackdating.testing.AppTestCase;
import com.norvevio.blackdating.userinfo.activity.UserProfileActivity;

import org.junit.Test;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Interactions tab against the replacement server: me, someone I like, someone who likes me,
 * a match and someone I passed, all made through RestClient as the app makes them.
 */
public class InteractionsFragmentTest extends AppTestCase {

    /** The four rows: I like, liked me, matches, passed. */
    private static final int[] ROWS = {R.id.rvILikeList, R.id.rvLikeMeList, R.id.rvMatchList, R.id.rvPassList};

    /**
     * User ids of the five roles, set by people().
     */
    private UserInfoBean me;
    private String liked;
    private String liker;
    private String match;
    private String passed;
    /**
     * User id to username, filled only through known(), so names can be expected for every role
     * except me.
     */
    private final Map<String, String> usernames = new HashMap<>();

    /**
     * Signs up the five people, makes their likes and the pass, and leaves me signed in.
     */
    private void people() throws Exception {
        // signUp leaves the new user signed in. That lets likes() send each like as that new user
        // before me signs in again.
        me = signUp(unique("me"), "secret1");
        liked = known(signUp(unique("liked"), "secret1"));
        liker = likes(signUp(unique("liker"), "secret1"), me);
        match = likes(signUp(unique("match"), "secret1"), me);
        passed = known(signUp(unique("passed"), "secret1"));
        // As me: liking match makes a mutual like, and unlikeUser is what puts someone in the
        // passed row. liked is liked before match, so match is the newer entry.
        signInAs(me);
        RestClient.likeUser(liked).execute();
        RestClient.likeUser(match).execute();
        RestClient.unlikeUser(passed).execute();
    }

    /**
     * Must follow signUp(who) directly, because the like is sent by whoever is signed in.
     */
    private String likes(UserInfoBean who, UserInfoBean whom) throws Exception {
        RestClient.likeUser(whom.getData().getUserId()).execute();
        return known(who);
    }

    private String known(UserInfoBean user) {
        usernames.put(user.getData().getUserId(), user.getData().getUserName());
        return user.getData().getUserId();
    }

    /**
     * Makes me a member as a verified purchase does, then signs in again so the membership is the
     * one the server reports.
     */
    private void becomeMember() throws Exception {
        // Purchases verify only while marked paid. The finally block resets this even when the
        // assertion fails, so later tests start unpaid.
        setPurchasesPaid(true);
        try {
            assertTrue(RestClient.verifyPurchase("one_month", "token", "com.norvevio.blackdating").execute().isSuccessful());
        } finally {
            setPurchasesPaid(false);
        }
        // Logging in again returns the member flag the server now holds. The token me already had
        // is copied onto the fresh bean before it replaces me and is signed in.
        UserInfoBean fresh = RestClient.login(me.getData().getUserName(), "secret1").execute().body();
        assertEquals(1, fresh.getData().getMember());
        fresh.setToken(me.getToken());
        me = fresh;
        signInAs(me);
    }

    /**
     * MainActivity on the Interactions tab once the red points and the given rows have loaded.
     */
    private static MainActivity interactions(int... rowIds) {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.menu_main_interaction).performClick();
        // With no row ids, the wait ends as soon as the red-point counts have loaded into
        // TgerApp.newPoint.
        waitUntil("the rows", () -> {
            for (int id : rowIds) {
                if (main.findViewById(id).getVisibility() != View.VISIBLE) {
                    return false;
                }
            }
            return TgerApp.newPoint != null;
        });
        settle();
        return main;
    }

    /**
     * The cell at the given position of a row or grid.
     */
    private static View cell(Activity activity, int rowId, int position) {
        RecyclerView row = activity.findViewById(rowId);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // this only works for visible cells.
        return row.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Taps a view and returns the screen it started.
     */
    private static Intent tap(Activity activity, View view) {
        view.performClick();
        settle();
        // Returns null when the tap started nothing, which the empty-rows test relies on.
        return nextStarted(activity);
    }

    /**
     * The user an intent opens (profile or chat), after checking the screen it starts.
     */
    private static String userOf(Intent intent, Class<?> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        String id = intent.getStringExtra("INTENT_USER_PROFILE_USER_ID");
        // Profile screens carry the id under the profile extra and chat screens under the chat
        // extra, so whichever one is set is used.
        return id != null ? id : intent.getStringExtra("INTENT_CHAT_USER_ID");
    }

    /**
     * The list screen a row header opens, started and loaded.
     */
    private static Activity openList(MainActivity main, int headerId, Class<? extends Activity> type) {
        Intent intent = tap(main, main.findViewById(headerId));
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Activity list = start(type, intent);
        waitUntil("list of " + type.getSimpleName(), () -> {
            RecyclerView grid = list.findViewById(R.id.mRecyclerView);
            // The adapter may still be null or empty while the list screen loads, so the wait
            // needs both checks.
            return grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0;
        });
        settle();
        return list;
    }

    /**
     * Usernames shown by a list screen's grid, in order.
     */
    private static List<String> names(Activity list) {
        RecyclerView grid = list.findViewById(R.id.mRecyclerView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            names.add(((TextView) cell(list, R.id.mRecyclerView, i).findViewById(R.id.tvUsername)).getText().toString());
        }
        return names;
    }

    /**
     * Username of the given user id; every test user is named after its role.
     */
    private String name(String userId) {
        // Returns null for an id that never went through known(), such as me.
        return usernames.get(userId);
    }

    /**
     * The number on the bottom bar's Interactions badge (0 when none was set).
     */
    private static int badge(MainActivity main) throws Exception {
        // connectionBadge is read by reflection. It stays null until a count is first shown, and
        // number() turns that into 0.
        return number(field(main, "connectionBadge"));
    }

    /**
     * The number of a badge (0 when none was set).
     */
    private static int number(Object badge) throws Exception {
        return badge == null ? 0 : (int) field(badge, "mBadgeNumber");
    }

    private static MomentFragment momentsTab(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MomentFragment) {
                return (MomentFragment) fragment;
            }
        }
        throw new AssertionError("no Moments tab");
    }

    private static NewPointBean redPoints() {
        try {
            // Runs synchronously on the test thread. The IOException is wrapped so the call can
            // sit inside a waitUntil condition.
            return RestClient.getRedPoint().execute().body().getData();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void eachRowShowsItsPeopleNewestFirstThenPlaceholders() throws Exception {
        people();
        MainActivity main = interactions(ROWS);

        // In the I-like row, match comes first and liked second, newest first. A match cell opens
        // the chat rather than the profile.
        assertEquals(match, userOf(tap(main, cell(main, R.id.rvILikeList, 0).findViewById(R.id.sdvPhoto)), UserProfileActivity.class));
        assertEquals(liked, userOf(tap(main, cell(main, R.id.rvILikeList, 1).findViewById(R.id.sdvPhoto)), UserProfileActivity.class));
        assertEquals(match, userOf(tap(main, cell(main, R.id.rvMatchList, 0).findViewById(R.id.sdvPhoto)), ConversationActivity.class));
        Intent passedProfile = tap(main, cell(main, R.id.rvPassList, 0).findViewById(R.id.sdvPhoto));
        assertEquals(passed, userOf(passedProfile, UserProfileActivity.class));
        assertTrue(passedProfile.getBooleanExtra("INTENT_OPEN_USER_PROFILE_FROM_PASS", false));
        // How many real people each row holds, in ROWS order. Every row has 4 cells, and a cell
        // without sdvPhoto is a placeholder. For example, the I-like row has photos at positions 0
        // and 1 but not at 2 or 3.
        int[] people = {2, 1, 1, 1};
        for (int i = 0; i < ROWS.length; i++) {
            assertEquals(4, ((RecyclerView) main.findViewById(ROWS[i])).getAdapter().getItemCount());
            for (int position = 0; position < 4; position++) {
                assertEquals(position < people[i], cell(main, ROWS[i], position).findViewById(R.id.sdvPhoto) != null);
            }
        }
    }

    @Test
    public void eachHeaderOpensTheListOfItsPeople() throws Exception {
        people();
        MainActivity main = interactions(ROWS);

        // Each list screen keeps the order of its preview row.
        assertEquals(List.of(name(match), name(liked)), names(openList(main, R.id.lnlILike, ILikeActivity.class)));
        assertEquals(List.of(name(liker)), names(openList(main, R.id.lnlLikeMe, LikeMeActivity.class)));
        assertEquals(List.of(name(match)), names(openList(main, R.id.lnlMatch, MatchActivity.class)));
        Activity passedList = openList(main, R.id.lnlPassed, PassedActivity.class);
        assertEquals(List.of(name(passed)), names(passedList));
        View item = cell(passedList, R.id.mRecyclerView, 0);
        // In the passed list, a tap anywhere on the item opens the profile.
        assertEquals(passed, userOf(tap(passedList, item), UserProfileActivity.class));
    }

    @Test
    public void nonMemberIsSentToPaymentFromWhoLikedMeAndFromRevert() throws Exception {
        people();
        MainActivity main = interactions(ROWS);

        // For a non-member, both the liker's photo and the revert button on a passed cell lead to
        // payment.
        assertEquals(PaymentActivity.class.getName(), tap(main, cell(main, R.id.rvLikeMeList, 0).findViewById(R.id.sdvPhoto)).getComponent().getClassName());
        assertEquals(PaymentActivity.class.getName(), tap(main, cell(main, R.id.rvPassList, 0).findViewById(R.id.ivOption)).getComponent().getClassName());
        Activity likeMe = openList(main, R.id.lnlLikeMe, LikeMeActivity.class);
        assertEquals(View.VISIBLE, likeMe.findViewById(R.id.lnlUpgrade).getVisibility());
        // The count in the tip is the one liker.
        assertEquals("1 people like you. Upgrade to see who they are.", ((TextView) likeMe.findViewById(R.id.tvUpgradeTip)).getText().toString());
        View item = cell(likeMe, R.id.mRecyclerView, 0);
        assertEquals(View.VISIBLE, item.findViewById(R.id.lnlProfileHide).getVisibility());
        assertEquals(PaymentActivity.class.getName(), tap(likeMe, item).getComponent().getClassName());

        // The paywall taps changed nothing on the server: the like is still new and the pass is
        // still there.
        assertEquals(1, redPoints().getNewLikedme());
        assertEquals(1, RestClient.getPassedList("0", 20).execute().body().getData().size());
    }

    @Test
    public void newLikeAndMatchShowTheBadgeAndOpeningThemClearsIt() throws Exception {
        people();
        becomeMember();
        MainActivity main = interactions(ROWS);
        // 2 counts one new liker and one new match.
        assertEquals(2, badge(main));

        // As a member, the liker's photo opens the profile. This lowers the badge by one and marks
        // the like seen on the server.
        assertEquals(liker, userOf(tap(main, cell(main, R.id.rvLikeMeList, 0).findViewById(R.id.sdvPhoto)), UserProfileActivity.class));
        assertEquals(1, badge(main));
        waitUntil("the like seen on the server", () -> redPoints().getNewLikedme() == 0);

        Activity matches = openList(main, R.id.lnlMatch, MatchActivity.class);
        View item = cell(matches, R.id.mRecyclerView, 0);
        // The match item carries the new dot until it is opened. Inside the Matches list, opening
        // it leads to the profile.
        assertEquals(View.VISIBLE, item.findViewById(R.id.newPoint).getVisibility());
        assertEquals(match, userOf(tap(matches, item), UserProfileActivity.class));
        assertEquals(0, badge(main));
        waitUntil("the match seen on the server", () -> redPoints().getNewMutualLiked() == 0);
        // The same item view is checked again, now that the server reports the match as seen.
        assertEquals(View.GONE, item.findViewById(R.id.newPoint).getVisibility());
    }

    @Test
    public void memberSeesWhoLikedMeAndRevertsAPass() throws Exception {
        people();
        becomeMember();
        MainActivity main = interactions(ROWS);

        Activity likeMe = openList(main, R.id.lnlLikeMe, LikeMeActivity.class);
        assertEquals(View.GONE, likeMe.findViewById(R.id.lnlUpgrade).getVisibility());
        View item = cell(likeMe, R.id.mRecyclerView, 0);
        assertEquals(liker, userOf(tap(likeMe, item), UserProfileActivity.class));
        waitUntil("the like seen on the server", () -> redPoints().getNewLikedme() == 0);

        // As a member, the revert button on the passed cell undoes the pass directly. The row then
        // shows only placeholders at position 0.
        cell(main, R.id.rvPassList, 0).findViewById(R.id.ivOption).performClick();
        waitUntil("the pass reverted", () -> cell(main, R.id.rvPassList, 0).findViewById(R.id.sdvPhoto) == null);
        List<ConnectionBean> left = RestClient.getPassedList("0", 20).execute().body().getData();
        // The server may answer an empty passed list with null data or with an empty list.
        assertTrue(left == null || left.isEmpty());
    }

    @Test
    public void emptyRowsOpenNothingAndAnEmptyWhoLikedMeLeadsToMyProfile() throws Exception {
        signUp(unique("alone"), "secret1");
        // No rows are named because none will show people, so only the red points are awaited.
        MainActivity main = interactions();

        for (int headerId : new int[]{R.id.lnlILike, R.id.lnlLikeMe, R.id.lnlMatch, R.id.lnlPassed}) {
            // The header of an empty row starts no screen.
            assertNull(tap(main, main.findViewById(headerId)));
        }
        Activity likeMe = start(LikeMeActivity.class);
        waitUntil("empty panel", () -> likeMe.findViewById(R.id.lnlEmpty).getVisibility() == View.VISIBLE);
        TextView tip = likeMe.findViewById(R.id.tvImproveTip);
        ((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class)[0].onClick(tip);
        settle();
        // Clicking it selects the My Profile tab in MainActivity and closes the list screen.
        assertTrue(main.findViewById(R.id.menu_main_my_profile).isSelected());
        assertTrue(likeMe.isFinishing());
    }

    @Test
    public void readingAMomentNotificationKeepsTheLikesBadge() throws Exception {
        me = signUp(unique("me"), "secret1");
        // Page "1" of me's moments holds the one just posted.
        RestClient.postMoment(new ArrayList<>(), "hello").execute();
        String moment = RestClient.getUserMomentList("1", me.getData().getUserId()).execute().body().getData().get(0).getId();
        // fan likes me and then, while still signed in, likes the moment, so me gets both a new
        // liker and a moment notice.
        likes(signUp(unique("fan"), "secret1"), me);
        RestClient.likeMoment(moment).execute();
        signInAs(me);
        MainActivity main = interactions(R.id.rvLikeMeList);
        // Only the like counts toward the Interactions badge; the moment like does not.
        assertEquals(1, badge(main));
        // The Moments bell shows the new notice as soon as its tab shows.
        main.findViewById(R.id.menu_main_moment).performClick();
        assertEquals(1, number(field(momentsTab(main), "momentBadge")));

        Activity notes = start(NotificationActivity.class);
        waitUntil("the notification", () -> ((RecyclerView) notes.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount() == 1);
        tap(notes, cell(notes, R.id.mRecyclerView, 0).findViewById(R.id.lnlContent));
        // Opening the moment notice leaves the Interactions badge unchanged.
        assertEquals(1, badge(main));
    }
}
