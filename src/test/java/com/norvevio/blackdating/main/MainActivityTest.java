/*
 * Starts MainActivity for a newly signed-up user and checks which tab fragment it shows, and how
 * it reacts to the events it handles. shown() finds the visible tab by scanning the fragments held
 * in flContent and fails if two are not hidden. Tabs change through bottom-bar clicks and through
 * ChangeTabEvent; log-out arrives as LogOutEvent. Each is followed by settle() so the switch or
 * the new activity is done before the check.
 */
package com.norvevio.blackdating.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.galbeto.datinglibrary.utils.EventUtils;
import com.norvevio.blackdating.MainActivity;
import com.norvevio.blackdating.R;
import com.norvevio.blackdating.app.TgerApp;
import com.norvevio.blackdating.conversation.fragment.ConversationListFragment;
import com.norvevio.blackdating.event.ChangeTabEvent;
import com.norvevio.blackdating.event.LogOutEvent;
import com.norvevio.blackdating.interactions.fragment.InteractionsFragment;
import com.norvevio.blackdating.mingles.fragment.MinglesFragment;
import com.norvevio.blackdating.moment.fragment.MomentFragment;
import com.norvevio.blackdating.myprofile.fragment.NewProfileFragment;
import com.norvevio.blackdating.sign.activity.LoginActivity;
import com.norvevio.blackdating.sign.activity.SplashActivity;
import com.norvevio.blackdating.testing.AppTestCase;

import org.junit.Test;

/**
 * The main screen: its five tabs and the events only it handles.
 */
public class MainActivityTest extends AppTestCase {

    @Test
    public void bottomBarAndChangeTabEventSwitchTheTabs() throws Exception {
        signUp(unique("tabs"), "secret1");
        MainActivity main = start(MainActivity.class);
        // Mingles is the tab shown on start.
        assertEquals(MinglesFragment.class, shown(main));

        // ids and tabs are parallel arrays. The loop ends back on Mingles, so the event below has
        // to move away from it.
        int[] ids = {R.id.menu_main_interaction, R.id.menu_main_moment, R.id.menu_main_conversation,
                R.id.menu_main_my_profile, R.id.menu_main_mingle};
        Class<?>[] tabs = {InteractionsFragment.class, MomentFragment.class, ConversationListFragment.class,
                NewProfileFragment.class, MinglesFragment.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            settle();
            assertEquals(tabs[i], shown(main));
        }
        EventUtils.post(new ChangeTabEvent(R.id.menu_main_my_profile));
        settle();
        assertEquals(NewProfileFragment.class, shown(main));
    }

    @Test
    public void logOutEventEndsTheSessionAndOpensSignIn() throws Exception {
        signUp(unique("leaving"), "secret1");
        MainActivity main = start(MainActivity.class);

        EventUtils.post(new LogOutEvent());
        settle();

        // Log-out starts the sign-in screen.
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // Clearing the cached user makes getCurrentUser go past the in-memory copy, which shows
        // that the token and data were cleared in storage too.
        TgerApp.userInfo = null;
        assertNull(TgerApp.getCurrentUser().getToken());
        assertNull(TgerApp.getCurrentUser().getData());

        // A chat notification tapped after log-out opens MainActivity: in through the launcher.
        MainActivity stale = start(MainActivity.class);
        assertEquals(SplashActivity.class.getName(), nextStarted(stale).getComponent().getClassName());
        // The stale MainActivity finishes itself after sending the user to the splash screen.
        assertTrue(stale.isFinishing());
    }

    /**
     * The one tab fragment that is not hidden.
     */
    private static Class<?> shown(MainActivity main) {
        Class<?> shown = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.flContent && !fragment.isHidden()) {
                // Fails as soon as a second fragment in flContent is not hidden.
                assertNull("two tabs shown", shown);
                shown = fragment.getClass();
            }
        }
        // null when no tab fragment is shown.
        return shown;
    }
}
