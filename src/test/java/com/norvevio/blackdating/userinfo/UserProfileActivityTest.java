/*
 * Drives another member's UserProfileActivity against the test server and checks both the screen
 * and what the server then holds. Each test first builds its people, usually through people(),
 * which leaves me signed in, and then opens the profile with an intent carrying their id and a
 * pass flag. Taps on the screen are followed by waitUntil or settle, and results are read back by
 * sending RestClient calls synchronously, mostly through held. The fields me, themUser and them
 * are shared between the helpers and the tests, so a test must set them before it calls open or
 * asThem.
 */
package com.norvevio.blackdating.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galbeto.datinglibrary.utils.ViewUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.norvevio.blackdating.MainActivity;
import com.norvevio.blackdating.R;
import com.norvevio.blackdating.app.TgerApp;
import com.norvevio.blackdating.bean.ConnectionBean;
import com.norvevio.blackdating.bean.ConnectionDataBean;
import com.norvevio.blackdating.bean.ItemBean;
import com.norvevio.blackdating.bean.ProfileLocationBean;
import com.norvevio.blackdating.bean.UserInfoBean;
import com.norvevio.blackdating.bean.UserProfileDetailBean;
import com.norvevio.blackdating.conversation.activity.ConversationActivity;
import com.norvevio.blackdating.dialog.MatchDialog;
import com.norvevio.blackdating.http.RestClient;
import com.norvevio.blackdating.interactions.fragment.InteractionsFragment;
import com.norvevio.blackdating.payment.activity.PaymentActivity;
import com.norvevio.blackdating.testing.AppTestCase;
import com.norvevio.blackdating.userinfo.activity.UserProfileActivity;
import com.norvevio.blackdating.userinfo.fragment.UserProfileInfoFragment;
import com.norvevio.blackdating.userinfo.fragment.UserProfilePartnerFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import retrofit2.Call;

/**
 * Another member's profile against the replacement server: what it shows, and like, report,
 * block, unblock and revert a pass from it.
 */
public class UserProfileActivityTest extends AppTestCase {

    /**
     * The viewer, who is signed in when people() returns; asThem signs this account back in after
     * acting as them.
     */
    private UserInfoBean me;
    /**
     * Kept whole, not just as an id, so that asThem can sign them in again.
     */
    private UserInfoBean themUser;
    /**
     * Their user id, put into every intent and compared with the ids in the server's lists.
     */
    private String them;

    /**
     * Someone with details, a photo and a moment with a photo; then me, with a photo, signed in.
     */
    private void people() throws Exception {
        themUser = signUp(unique("them"), "secret1");
        them = themUser.getData().getUserId();
        Map<String, Object> details = new HashMap<>();
        details.put("profile[gender]", "1");
        details.put("profile[birthday]", "1990-5-6");
        details.put("profile[height]", "12");
        details.put("profile[education]", "4");
        details.put("profile[interest]", "5");
        details.put("profile[about]", "Curious, cheerful and fond of long walks");
        details.put("profile[matchAbout]", "Someone kind who likes to laugh a lot");
        assertTrue(RestClient.updateProfile(details).execute().isSuccessful());
        assertTrue(RestClient.uploadPhoto(imageFile("them").getPath()).execute().isSuccessful());
        LocalMedia picture = new LocalMedia();
        picture.setRealPath(imageFile("moment").getPath());
        assertTrue(RestClient.postMoment(Collections.singletonList(picture), "Sunny day").execute().isSuccessful());
        me = signUp(unique("viewer"), "secret1");
        assertTrue(RestClient.uploadPhoto(imageFile("me").getPath()).execute().isSuccessful());
    }

    /**
     * Their profile, started as the given intent asks and loaded.
     */
    private static UserProfileActivity open(Intent intent) {
        // Intents taken from nextStarted are checked here, so a tap that opened some other screen
        // fails at this point rather than later.
        assertEquals(UserProfileActivity.class.getName(), intent.getComponent().getClassName());
        UserProfileActivity profile = start(UserProfileActivity.class, intent);
        // The test of a hidden profile expects tvName to be "", so a non-empty name is taken as
        // the sign that the profile's answer has been applied.
        waitUntil("profile", () -> text(profile, R.id.tvName).length() > 0);
        settle();
        return profile;
    }

    private UserProfileActivity open(boolean fromPass) {
        return open(intent(fromPass));
    }

    private Intent intent(boolean fromPass) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class);
        // A fromPass of true gives the screen with the revert button and no like button, as
        // revertingAPassFromTheProfileIsForMembersOnly checks.
        intent.putExtra("INTENT_USER_PROFILE_USER_ID", them);
        intent.putExtra("INTENT_OPEN_USER_PROFILE_FROM_PASS", fromPass);
        return intent;
    }

    /**
     * Makes a change on the server as them, then signs me in again.
     */
    private void asThem(Supplier<Call<?>> call) throws Exception {
        signInAs(themUser);
        assertTrue(call.get().execute().isSuccessful());
        signInAs(me);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the view of the first fragment of the given type, or throws if none is attached. The
     * view is null if that fragment has no view yet.
     */
    private static View part(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Reads the adapter's item count, so it counts items held, whether or not their rows are laid
     * out.
     */
    private static int count(View root, int listId) {
        return ((RecyclerView) root.findViewById(listId)).getAdapter().getItemCount();
    }

    /**
     * User ids of one of my lists on the server.
     */
    private static List<String> held(Call<ConnectionDataBean> list) {
        // The call is sent on the test thread. An IOException is rethrown unchecked so that held
        // can be used inside lambdas, such as the one passed to waitUntil in the no-photo test.
        List<String> ids = new ArrayList<>();
        try {
            for (ConnectionBean bean : list.execute().body().getData()) {
                ids.add(bean.getUserId());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return ids;
    }

    /**
     * MainActivity once the Mingles tab has stored my own profile, as it does at start.
     */
    private static MainActivity main() {
        // The tests that like call this before opening a profile, and the wait makes sure the
        // stored user has a detail bean before they go on.
        MainActivity main = start(MainActivity.class);
        waitUntil("my profile stored", () -> TgerApp.getCurrentUser().getDetailBean() != null);
        return main;
    }

    /**
     * Taps the profile's more button and then the given entry of the sheet it opens.
     */
    private static void more(UserProfileActivity profile, int entryId) {
        profile.findViewById(R.id.ivMore).performClick();
        ShadowDialog.getLatestDialog().findViewById(entryId).performClick();
        settle();
    }

    @Test
    public void profileShowsWhatTheServerHoldsAndLikeMessageAndUnlikeWork() throws Exception {
        people();
        // They liked me first, so my like makes a match.
        asThem(() -> RestClient.likeUser(me.getData().getUserId()));
        main();
        // The expected values come from the server's own answer, so the assertions follow its
        // labels rather than fixed strings.
        UserProfileDetailBean held = RestClient.getProfileInfo(them).execute().body().getData();
        UserProfileActivity profile = open(false);

        assertEquals(held.getUsername(), text(profile, R.id.tvName));
        // For example, an age of 34 with a gender label of Woman would have to read "34, Woman".
        assertEquals(held.getAge() + ", " + held.getGender().getLabel(), text(profile, R.id.tvInfo));
        ProfileLocationBean where = held.getLocation();
        // Empty labels are dropped before joining: a city of "", a state B and a country C must
        // show as "B, C".
        assertEquals(Stream.of(where.getCity(), where.getState(), where.getCountry()).map(ItemBean::getLabel)
            .filter(label -> !label.isEmpty()).collect(Collectors.joining(", ")), text(profile, R.id.tvLocation));
        // One page, for the single photo they uploaded.
        assertEquals(1, ((ViewPager) profile.findViewById(R.id.vpPhoto)).getAdapter().getCount());
        View info = part(profile, UserProfileInfoFragment.class);
        // Gender, age, height and education tags; two interests; the moment's one photo.
        assertEquals(4, count(info, R.id.rvInfoList));
        assertEquals(2, count(info, R.id.rvInterestList));
        assertEquals(1, count(info, R.id.rvMomentList));
        assertEquals(held.getAbout(), ((TextView) info.findViewById(R.id.tvAboutMe)).getText().toString());
        // This switches to the partner tab, whose tvAboutMe must show matchAbout rather than
        // about.
        profile.findViewById(R.id.lnlMyPartner).performClick();
        settle();
        View partner = part(profile, UserProfilePartnerFragment.class);
        assertEquals(held.getMatchAbout(), ((TextView) partner.findViewById(R.id.tvAboutMe)).getText().toString());

        profile.findViewById(R.id.ivLike).performClick();
        // The tip is a format string filled with their name, and waiting on the toast covers the
        // like request, which returns asynchronously.
        String liked = String.format(ViewUtils.getString(R.string.label_like_user_tip), held.getUsername());
        waitUntil("like", () -> liked.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, profile.findViewById(R.id.ivLike).getVisibility());
        // The match dialog is expected only because they liked me before people() returned control
        // to me.
        assertTrue(ShadowDialog.getLatestDialog() instanceof MatchDialog);
        assertEquals(Collections.singletonList(them), held(RestClient.getMatchList("0", 20)));
        profile.findViewById(R.id.ivMessage).performClick();
        // The intent comes from the tap on ivMessage and must name ConversationActivity and carry
        // their id.
        Intent chat = nextStarted(profile);
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(them, chat.getStringExtra("INTENT_CHAT_USER_ID"));

        // The like makes the sheet offer Unlike, and the unlike shows Like again.
        more(profile, R.id.tvUnlike);
        waitUntil("unlike", () -> profile.findViewById(R.id.ivLike).getVisibility() == View.VISIBLE);
        assertTrue(held(RestClient.getILikeList("0", 20)).isEmpty());
    }

    @Test
    public void leavingWhileTheMomentsLoadLeavesTheClosedProfileAlone() throws Exception {
        people();
        Object server = field(SERVER, "store");
        ActivityController<UserProfileActivity> controller;
        // The server is held while the screen starts and while each answer runs, so the moments
        // that the profile's answer asks for are still on their way when the screen closes.
        synchronized (server) {
            // setup() runs create, start and resume while the lock is held, so any request they
            // send cannot be answered yet.
            controller = Robolectric.buildActivity(UserProfileActivity.class, intent(false)).setup();
        }
        UserProfileActivity profile = controller.get();
        // The loop gives the profile's answer 10000 ms to arrive.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each pass runs queued main-thread work under the lock. Once getMomentListCall is
            // set, the screen is destroyed still under the lock, so the moments answer can only
            // come after the close.
            synchronized (server) {
                shadowOf(Looper.getMainLooper()).idle();
                if (AppTestCase.<Call<?>>field(profile, "getMomentListCall") != null) {
                    controller.pause().stop().destroy();
                    break;
                }
            }
            assertTrue("the profile's answer", System.currentTimeMillis() < end);
            // The 20 ms sleep happens outside the lock, which lets the server answer between
            // passes.
            Thread.sleep(20);
        }
        settle();
        // After the pending answers have run, the destroyed screen must still show no name.
        assertEquals("", text(profile, R.id.tvName));
    }

    @Test
    public void infoTabShowsItsTagsAndPhotosOnceWhenItsViewIsMadeAgain() throws Exception {
        people();
        UserProfileActivity profile = open(false);
        settle();

        // The tab's view goes and comes back while the fragment stays, as in a pager.
        for (Fragment tab : new ArrayList<>(profile.getSupportFragmentManager().getFragments())) {
            if (tab instanceof UserProfileInfoFragment) {
                // commitNow runs the detach and the attach at once. The tab's view is destroyed
                // and made again while the fragment object stays.
                profile.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
                profile.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
            }
        }
        View info = part(profile, UserProfileInfoFragment.class);
        // The counts are still 4 and 1, not 8 and 2, so making the view again does not add the
        // tags and photos a second time.
        assertEquals(4, count(info, R.id.rvInfoList));
        assertEquals(1, count(info, R.id.rvMomentList));
    }

    @Test
    public void aHiddenProfileShowsOnlyItsNotice() throws Exception {
        people();
        // updateProfileHidden is sent as them; the "1" here turns the hidden profile on, as the
        // notice checked below shows.
        asThem(() -> RestClient.updateProfileHidden("1"));
        // Started without open(), because open waits for a name, and a hidden profile never shows
        // one.
        UserProfileActivity profile = start(UserProfileActivity.class, intent(false));
        waitUntil("hidden notice", () -> profile.findViewById(R.id.ivHiddenBack).isShown());
        assertEquals("", text(profile, R.id.tvName));
        profile.findViewById(R.id.ivHiddenBack).performClick();
        assertTrue(profile.isFinishing());
    }

    @Test
    public void likingWithoutAPhotoOfMyOwnAsksForOneFirst() throws Exception {
        // Here neither of us has a photo or details, and people() is not called, so my first like
        // has to stop at the photo prompt.
        them = signUp(unique("them"), "secret1").getData().getUserId();
        me = signUp(unique("nophoto"), "secret1");
        main();
        UserProfileActivity profile = open(false);
        profile.findViewById(R.id.ivLike).performClick();
        settle();
        // The first tap must send no like to the server.
        assertTrue(held(RestClient.getILikeList("0", 20)).isEmpty());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPositiveOption).performClick();
        pick(profile, imageFile("mine"));
        // Waits until my stored profile holds the picked photo, then confirms that the server
        // holds it too.
        waitUntil("my photo", () -> TgerApp.getCurrentUser().getDetailBean().getPhotos().size() == 1);
        assertEquals(1, RestClient.getProfileInfo(me.getData().getUserId()).execute().body().getData().getPhotos().size());

        // With a photo in place, the same tap now sends the like.
        profile.findViewById(R.id.ivLike).performClick();
        waitUntil("like", () -> held(RestClient.getILikeList("0", 20)).contains(them));
    }

    @Test
    public void blockClosesTheProfileAndTheUserLeavesTheListsAndUnblockAndReportReachTheServer() throws Exception {
        people();
        RestClient.likeUser(them).execute();
        MainActivity main = main();
        main.findViewById(R.id.menu_main_interaction).performClick();
        waitUntil("I like row", () -> rowUsers(main).contains(them));
        RecyclerView row = main.findViewById(R.id.rvILikeList);
        // Lets the row lay out first; before that, findViewHolderForAdapterPosition returns null.
        settle();
        row.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sdvPhoto).performClick();
        // Opens the intent that the row's photo started, which open checks is the profile screen.
        UserProfileActivity profile = open(nextStarted(main));

        more(profile, R.id.tvReport);
        TextView reason = ShadowDialog.getLatestDialog().findViewById(R.id.tvReasonTwo);
        reason.performClick();
        waitUntil("report", () -> ViewUtils.getString(R.string.label_report_user_success).equals(ShadowToast.getTextOfLatestToast()));
        // The newest report on the server must name me as reporter, them as target, "2" as typeId
        // and the tapped reason's text as typeName.
        Map<String, String> report = SERVER.reports().get(SERVER.reports().size() - 1);
        assertEquals(me.getData().getUserId(), report.get("reporterId"));
        assertEquals(them, report.get("userId"));
        assertEquals("2", report.get("typeId"));
        assertEquals(reason.getText().toString(), report.get("typeName"));

        more(profile, R.id.tvBlock);
        waitUntil("block", () -> ViewUtils.getString(R.string.label_block_user_success).equals(ShadowToast.getTextOfLatestToast()));
        // The profile closes 200 ms after the block.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(profile.isFinishing());
        assertEquals(Collections.singletonList(them), held(RestClient.getBlockList("0", 20)));
        // The row is read again from the fragment's list, and it must no longer contain them after
        // the block.
        assertFalse(rowUsers(main).contains(them));

        // A blocked profile hides like, and its sheet shows Unblock on the same tvBlock entry that
        // blocked.
        UserProfileActivity blocked = open(false);
        assertEquals(View.GONE, blocked.findViewById(R.id.ivLike).getVisibility());
        blocked.findViewById(R.id.ivMore).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(ViewUtils.getString(R.string.label_unblock), ((TextView) sheet.findViewById(R.id.tvBlock)).getText().toString());
        sheet.findViewById(R.id.tvBlock).performClick();
        waitUntil("unblock", () -> ViewUtils.getString(R.string.label_unblock_user_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(held(RestClient.getBlockList("0", 20)).isEmpty());
    }

    /**
     * User ids in the I like row of the Interactions tab.
     */
    private static List<String> rowUsers(MainActivity main) {
        // Gives an empty list until an InteractionsFragment is attached, so a waitUntil on it
        // keeps polling instead of failing.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof InteractionsFragment) {
                List<String> ids = new ArrayList<>();
                for (ConnectionBean bean : AppTestCase.<List<ConnectionBean>>field(fragment, "iLikeDataList")) {
                    ids.add(bean.getUserId());
                }
                return ids;
            }
        }
        return Collections.emptyList();
    }

    @Test
    public void revertingAPassFromTheProfileIsForMembersOnly() throws Exception {
        people();
        // The unlike puts them in my passed list, which is checked after the first revert tap.
        RestClient.unlikeUser(them).execute();
        UserProfileActivity profile = open(true);
        assertEquals(View.GONE, profile.findViewById(R.id.ivLike).getVisibility());

        profile.findViewById(R.id.ivRevert).performClick();
        // Without membership, revert opens PaymentActivity and leaves the pass on the server.
        assertEquals(PaymentActivity.class.getName(), nextStarted(profile).getComponent().getClassName());
        settle();
        assertEquals(Collections.singletonList(them), held(RestClient.getPassedList("0", 20)));

        // Membership comes only from a verified purchase, which test code alone can make paid.
        setPurchasesPaid(true);
        try {
            assertTrue(RestClient.verifyPurchase("one_month", "token", "com.norvevio.blackdating").execute().isSuccessful());
        } finally {
            // The flag is reset even if verification fails, so later purchases in other tests are
            // not paid.
            setPurchasesPaid(false);
        }
        // Logging in again gives user info that reflects the membership. The earlier token is then
        // set on it before it becomes the signed-in user.
        UserInfoBean member = RestClient.login(me.getData().getUserName(), "secret1").execute().body();
        member.setToken(me.getToken());
        signInAs(member);
        profile.findViewById(R.id.ivRevert).performClick();
        // A successful revert hides the button, and only after that is the passed list read.
        waitUntil("pass reverted", () -> profile.findViewById(R.id.ivRevert).getVisibility() == View.GONE);
        assertTrue(held(RestClient.getPassedList("0", 20)).isEmpty());
    }
}
