/*
 * Exercises the settings screens reached from the profile tab against the test server. settings()
 * signs up a fresh account, walks MainActivity to the profile fragment and opens SettingActivity.
 * Each test then clicks through switches, dialogs and child screens, and confirms the result
 * through onServer, the server's recorded feedback or a fresh sign-in. open starts a screen only
 * from an intent the app itself asked for. call lets server reads that throw checked exceptions
 * serve as waitUntil conditions. The me field is the account every server check reads.
 */
package com.norvevio.blackdating.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galbeto.datinglibrary.utils.ViewUtils;
import com.norvevio.blackdating.MainActivity;
import com.norvevio.blackdating.R;
import com.norvevio.blackdating.app.TgerApp;
import com.norvevio.blackdating.bean.FilterBean;
import com.norvevio.blackdating.bean.UserInfoBean;
import com.norvevio.blackdating.bean.UserProfileDetailBean;
import com.norvevio.blackdating.http.RestClient;
import com.norvevio.blackdating.myprofile.fragment.NewProfileFragment;
import com.norvevio.blackdating.sign.activity.LoginActivity;
import com.norvevio.blackdating.testing.AppTestCase;
import com.norvevio.blackdating.utils.FilterUtils;

import org.junit.Test;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import retrofit2.Response;

/**
 * The settings reached from the Me tab's ivSetting, each used as a person would against the
 * replacement server, then checked on the server.
 */
public class SettingTest extends AppTestCase {

    /**
     * Account of the current test, set by settings() or directly; onServer, the sign-in checks and
     * the feedback checks use its id and name, so it must be set before them.
     */
    private UserInfoBean me;

    /**
     * Signs up, opens the Me tab and taps ivSetting once my profile has loaded.
     */
    private SettingActivity settings() throws Exception {
        me = signUp(unique("set"), "secret1");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.menu_main_my_profile).performClick();
        // Waits until the profile fragment exists and its name is filled, so ivSetting is clicked
        // on a loaded profile.
        waitUntil("my profile", () -> {
            View tab = profileView(main);
            return tab != null && ((TextView) tab.findViewById(R.id.tvName)).getText().length() > 0;
        });
        // The click only asks for SettingActivity; open finds that intent among those main started
        // and starts it.
        profileView(main).findViewById(R.id.ivSetting).performClick();
        return (SettingActivity) open(main, SettingActivity.class);
    }

    private static View profileView(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NewProfileFragment) {
                return fragment.getView();
            }
        }
        return null;
    }

    /**
     * Starts the activity of the given class that the given one asked for last.
     */
    private static Activity open(Activity from, Class<? extends Activity> type) {
        // Intents for other classes are taken and dropped in order until one names the wanted
        // class, so they are gone for later nextStarted calls; if the queue runs out, the
        // assertion fails naming the class.
        Intent intent;
        do {
            intent = nextStarted(from);
            assertNotNull("nothing started " + type.getSimpleName(), intent);
        } while (!type.getName().equals(intent.getComponent().getClassName()));
        return start(type, intent);
    }

    private UserProfileDetailBean onServer() throws Exception {
        // Reads the profile from the server on every call, so waitUntil conditions see the
        // server's current state, not a kept copy.
        return RestClient.getProfileInfo(me.getData().getUserId()).execute().body().getData();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Whether the account can sign in with a new token.
     */
    private static boolean signsIn(String account, String password) throws Exception {
        // Fetches a new OAuth token into the current user before each login, so every attempt
        // starts from a fresh token. Only success is answered, so the old password after a change
        // gives false.
        TgerApp.getCurrentUser().setToken(RestClient.getOauth().execute().body());
        return RestClient.login(account, password).execute().isSuccessful();
    }

    @Test
    public void notificationSwitchesReachTheServer() throws Exception {
        SettingActivity activity = settings();
        View like = activity.findViewById(R.id.cbNewLike);
        View all = activity.findViewById(R.id.cbNotification);
        // A new account starts with every notice on, so the like switch and the master switch are
        // both selected.
        assertTrue(like.isSelected() && all.isSelected());

        // Turning likes off changes only noticeLike; the message notice stays 1 and the master
        // switch stays selected.
        like.performClick();
        waitUntil("like off", () -> call(() -> onServer().getNoticeLike() == 0));
        assertEquals(1, onServer().getNoticeMessage());
        assertTrue(all.isSelected());

        // The master switch turns every notice off at once and unselects its sub-switches with it,
        // new conversation included.
        all.performClick();
        waitUntil("all off", () -> call(() -> onServer().getNoticeMessage() == 0 && onServer().getNoticeMatch() == 0));
        assertFalse(all.isSelected() || activity.findViewById(R.id.cbNewConversation).isSelected());
        // Switching it back on restores all three notices to 1, a sum of 3, and selects the like
        // switch again.
        all.performClick();
        waitUntil("all on", () -> call(() -> onServer().getNoticeMessage() + onServer().getNoticeMatch() + onServer().getNoticeLike() == 3));
        assertTrue(like.isSelected());
    }

    @Test
    public void changedLocationIsShownAndStored() throws Exception {
        SettingActivity activity = settings();
        activity.findViewById(R.id.lnlLocation).performClick();
        // The picker is the latest dialog, and choices go country, state, city, the order in which
        // its lists are stepped through.
        Dialog picker = ShadowDialog.getLatestDialog();
        chooseLocation(picker, R.id.rvCounty, "Canada");
        chooseLocation(picker, R.id.rvState, "Ontario");
        chooseLocation(picker, R.id.rvCity, "Toronto");
        picker.findViewById(R.id.tvSave).performClick();

        // The row shows the labels from city up to country, separated by commas.
        assertEquals("Toronto, Ontario, Canada", text(activity.getWindow().getDecorView(), R.id.tvLocation));
        // The server's country is checked by its id, then state and city by label.
        waitUntil("the new location", () -> call(() -> onServer().getLocation().getCountry().getId() == 42));
        assertEquals("Ontario", onServer().getLocation().getState().getLabel());
        assertEquals("Toronto", onServer().getLocation().getCity().getLabel());

        // A new place without a city keeps nothing of the old one (a step back to the states
        // leaves the city out).
        activity.findViewById(R.id.lnlLocation).performClick();
        picker = ShadowDialog.getLatestDialog();
        chooseLocation(picker, R.id.rvCounty, "Canada");
        chooseLocation(picker, R.id.rvState, "Ontario");
        // Going back to the states list and picking another state drops the chosen city.
        picker.findViewById(R.id.lnlState).performClick();
        chooseLocation(picker, R.id.rvState, "British Columbia");
        picker.findViewById(R.id.tvSave).performClick();
        waitUntil("the new state", () -> call(() -> "British Columbia".equals(onServer().getLocation().getState().getLabel())));
        // The long literal keeps assertEquals comparing longs; the server's city id must be 0 once
        // no city is chosen.
        assertEquals(0L, onServer().getLocation().getCity().getId());
    }

    /**
     * Another looper mode runs in a second Robolectric sandbox of this JVM, as a test class with
     * another configuration or the start example does: its server names the places too.
     */
    @Test
    @LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
    public void placeNamesInASecondSandbox() throws Exception {
        // settings() is not used here, so me is set directly for onServer to read this account.
        me = signUp(unique("elsewhere"), "secret1");
        assertEquals("United States", onServer().getLocation().getCountry().getLabel());
    }

    @Test
    public void newEmailSignsInAndTheOldOneNoLonger() throws Exception {
        // click answers the activity it clicked, so open can take the next intent from it:
        // settings, the account row, then AccountSettingActivity.
        AccountSettingActivity account = (AccountSettingActivity) open(click(settings(), R.id.lnlAccountSetting), AccountSettingActivity.class);
        String email = unique("new") + "@mail.test";
        account.findViewById(R.id.tvEmail).performClick();
        // The change takes two steps in one dialog: Continue checks the address, then the password
        // is typed and sent with Change.
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog.getWindow().getDecorView(), R.id.etEmail, email);
        dialog.findViewById(R.id.tvContinue).performClick();
        type(dialog.getWindow().getDecorView(), R.id.etPassword, "secret1");
        dialog.findViewById(R.id.tvChange).performClick();

        waitUntil("the new e-mail", () -> email.equals(text(account.getWindow().getDecorView(), R.id.tvEmail)));
        assertEquals(email, onServer().getEmail());
        assertTrue(signsIn(email, "secret1"));
        // The address signed up with is taken to be the user name at mail.test; once changed it
        // must no longer sign in.
        assertFalse(signsIn(me.getData().getUserName() + "@mail.test", "secret1"));
    }

    @Test
    public void newPasswordSignsInAndTheOldOneNoLonger() throws Exception {
        AccountSettingActivity account = (AccountSettingActivity) open(click(settings(), R.id.lnlAccountSetting), AccountSettingActivity.class);
        Activity change = open(click(account, R.id.lnlChangePassword), ChangePasswordActivity.class);
        type(change.getWindow().getDecorView(), R.id.etCurrentPassword, "secret1");
        type(change.getWindow().getDecorView(), R.id.etNewPassword, "secret2");
        change.findViewById(R.id.tvRight).performClick();

        // The change screen closes only after the change has gone through; then the new password
        // signs in and the old one does not.
        waitUntil("the screen closes", change::isFinishing);
        assertTrue(signsIn(me.getData().getUserName(), "secret2"));
        assertFalse(signsIn(me.getData().getUserName(), "secret1"));
    }

    @Test
    public void profileVisibilityHidesAndShowsOnTheServer() throws Exception {
        AccountSettingActivity account = (AccountSettingActivity) open(click(settings(), R.id.lnlAccountSetting), AccountSettingActivity.class);
        View visible = account.findViewById(R.id.cbProfileVisibility);
        assertTrue(visible.isSelected());

        visible.performClick();
        // Turning the switch off must set hidden to 1 on the server, and turning it on must set it
        // back to 0.
        waitUntil("hidden", () -> call(() -> onServer().getHidden() == 1));
        assertFalse(visible.isSelected());
        visible.performClick();
        waitUntil("shown", () -> call(() -> onServer().getHidden() == 0));
        assertTrue(visible.isSelected());
    }

    @Test
    public void blockListShowsTheBlockedAndUnblockEmptiesIt() throws Exception {
        UserInfoBean other = signUp(unique("pest"), "secret1");
        SettingActivity activity = settings();
        // The block is made through the REST client before the list is opened, so the list loads
        // with exactly one entry.
        assertTrue(RestClient.blockUser(other.getData().getUserId()).execute().isSuccessful());
        Activity blocks = open(click(activity, R.id.lnlBlockList), BlockListActivity.class);
        RecyclerView list = blocks.findViewById(R.id.mRecyclerView);
        waitUntil("the blocked user", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        View row = rows(list).get(0);
        assertEquals(other.getData().getUserName(), text(row, R.id.tvUsername));

        row.findViewById(R.id.tvUnblock).performClick();
        waitUntil("the list empties", () -> list.getAdapter().getItemCount() == 0);
        // After the unblock, the block list read from the server with these arguments must be
        // empty.
        assertTrue(RestClient.getBlockList("", 20).execute().body().getData().isEmpty());
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        SettingActivity activity = settings();
        activity.findViewById(R.id.lnlContactUs).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // unique keeps this content distinct, so feedback left by an earlier test cannot match.
        String content = unique("Please add a dark theme ");
        type(dialog.getWindow().getDecorView(), R.id.etContent, content);
        dialog.findViewById(R.id.tvSubmit).performClick();

        waitUntil("the thanks", () -> ViewUtils.getString(R.string.label_send_feedback_success_tip).equals(ShadowToast.getTextOfLatestToast()));
        // The server's feedback must hold an entry with this content under this user id.
        assertTrue(SERVER.feedback().stream().anyMatch(f -> content.equals(f.get("content"))
                && me.getData().getUserId().equals(f.get("userId"))));
    }

    @Test
    public void deletedAccountEndsOnSignInWithNothingStored() throws Exception {
        SettingActivity activity = settings();
        String name = me.getData().getUserName();
        // A filter is stored first, so signedOut can show that deleting the account removed it.
        FilterUtils.getInstance().putFilterBean(new FilterBean());
        activity.findViewById(R.id.tvDeleteAccount).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A reason is chosen and the password typed before delete, the steps the dialog asks for.
        dialog.findViewById(R.id.tvReasonTwo).performClick();
        type(dialog.getWindow().getDecorView(), R.id.etPassword, "secret1");
        dialog.findViewById(R.id.tvDelete).performClick();

        signedOut(activity);
        // A deleted account can no longer sign in; after a log out the account still signs in.
        assertFalse(signsIn(name, "secret1"));
    }

    @Test
    public void logOutEndsOnSignInWithNothingStored() throws Exception {
        SettingActivity activity = settings();
        String name = me.getData().getUserName();
        FilterUtils.getInstance().putFilterBean(new FilterBean());
        activity.findViewById(R.id.tvLogOut).performClick();

        signedOut(activity);
        assertTrue(signsIn(name, "secret1"));
    }

    /**
     * The sign-in screen is next, no user or token is stored and no filter is kept.
     */
    private static void signedOut(Activity activity) {
        waitUntil("the sign-in screen", () -> {
            Intent next = nextStarted(activity);
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // userInfo is cleared so the checks below do not see the user object the running app still
        // holds in that field.
        TgerApp.userInfo = null;
        assertNull(TgerApp.getCurrentUser().getData());
        assertNull(TgerApp.getCurrentUser().getToken());
        assertNull(FilterUtils.getInstance().getFilterBean());
    }

    @Test
    public void manageSubscriptionOpensTheStoresPage() throws Exception {
        // The subscription row must fire a VIEW intent for the store URL kept in the resources.
        Intent store = nextStarted(click(settings(), R.id.lnlManageSubscription));
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(ViewUtils.getString(R.string.label_play_store_subscription_url), store.getDataString());
    }

    @Test
    public void checksRefuseInvalidEmailEmptyPasswordsAndEmptyFeedback() throws Exception {
        SettingActivity activity = settings();
        String email = me.getData().getUserName() + "@mail.test";
        AccountSettingActivity account = (AccountSettingActivity) open(click(activity, R.id.lnlAccountSetting), AccountSettingActivity.class);
        account.findViewById(R.id.tvEmail).performClick();
        Dialog change = ShadowDialog.getLatestDialog();
        // An address whose domain has no dot is refused at Continue, with the format tip shown and
        // the password step kept hidden.
        type(change.getWindow().getDecorView(), R.id.etEmail, "someone@mail");
        change.findViewById(R.id.tvContinue).performClick();
        assertEquals(ViewUtils.getString(R.string.tips_email_format_invalid), text(change.getWindow().getDecorView(), R.id.tvEmailErrorTip));
        assertEquals(View.GONE, change.findViewById(R.id.lnlInputPassword).getVisibility());
        // A valid address gets past Continue, but Change with an empty password shows the error
        // tip and keeps the dialog open.
        type(change.getWindow().getDecorView(), R.id.etEmail, "someone@mail.test");
        change.findViewById(R.id.tvContinue).performClick();
        change.findViewById(R.id.tvChange).performClick();
        assertEquals(View.VISIBLE, change.findViewById(R.id.tvErrorTip).getVisibility());
        assertTrue(change.isShowing());

        Activity password = open(click(account, R.id.lnlChangePassword), ChangePasswordActivity.class);
        // A new password without the current one gives the item-requested toast naming Current
        // Password.
        type(password.getWindow().getDecorView(), R.id.etNewPassword, "secret2");
        password.findViewById(R.id.tvRight).performClick();
        assertEquals(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_Current_Password)),
                ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.tvDeleteAccount).performClick();
        Dialog delete = ShadowDialog.getLatestDialog();
        // Delete with a reason but no password shows the error tip.
        delete.findViewById(R.id.tvReasonOne).performClick();
        delete.findViewById(R.id.tvDelete).performClick();
        assertEquals(View.VISIBLE, delete.findViewById(R.id.tvErrorTip).getVisibility());

        activity.findViewById(R.id.lnlContactUs).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        // Empty feedback keeps the dialog open.
        feedback.findViewById(R.id.tvSubmit).performClick();
        assertTrue(feedback.isShowing());

        // After settling, nothing refused above may have reached the server: the e-mail is
        // unchanged, the password screen is still open, the old password signs in and no feedback
        // carries this user's id.
        settle();
        assertEquals(email, onServer().getEmail());
        assertFalse(password.isFinishing());
        assertTrue(signsIn(me.getData().getUserName(), "secret1"));
        for (Map<String, String> sent : SERVER.feedback()) {
            assertFalse(me.getData().getUserId().equals(sent.get("userId")));
        }
    }

    /**
     * Answers the same activity so a click can be chained into open or nextStarted.
     */
    private static Activity click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return activity;
    }

    /**
     * A condition whose server reads may throw checked exceptions.
     */
    private interface Check {
        boolean holds() throws Exception;
    }

    /**
     * Any exception is rethrown unchecked with the original as cause, so a failing server read
     * stops the wait instead of counting as false.
     */
    private static boolean call(Check check) {
        try {
            return check.holds();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
