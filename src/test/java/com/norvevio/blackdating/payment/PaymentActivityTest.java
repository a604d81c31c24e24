/*
 * Drives the subscription purchase end to end in the test environment. fromMeTab signs up a fresh
 * account, walks MainActivity to the profile fragment's upgrade banner and starts the
 * PaymentActivity its first page asks for. The tests then pass hand-built Purchase objects to the
 * activity's onPurchasesUpdated through bought. They compare the member flag held by TgerApp with
 * the one read back from the server by memberOnServer. setPurchasesPaid changes shared state, so
 * unpaid puts it back after every test.
 */
package com.norvevio.blackdating.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.norvevio.blackdating.MainActivity;
import com.norvevio.blackdating.R;
import com.norvevio.blackdating.app.TgerApp;
import com.norvevio.blackdating.bean.UserInfoBean;
import com.norvevio.blackdating.http.RestClient;
import com.norvevio.blackdating.myprofile.banner.MyProfileUpgradeBanner;
import com.norvevio.blackdating.myprofile.fragment.NewProfileFragment;
import com.norvevio.blackdating.payment.activity.PaymentActivity;
import com.norvevio.blackdating.testing.AppTestCase;

import org.junit.After;
import org.junit.Test;

import java.util.Collections;

/**
 * Buying a subscription from the Me tab's upgrade banner. The Play Store is absent here, so the
 * purchases are the ones it would hand the app, built from its JSON.
 */
public class PaymentActivityTest extends AppTestCase {

    /**
     * Set by fromMeTab, so fromMeTab must run before memberOnServer or any purchase built from
     * this account's user id.
     */
    private UserInfoBean me;

    /**
     * Runs after every test, passed or failed, so a test that turned paid purchases on cannot
     * carry that into the next test.
     */
    @After
    public void unpaid() {
        setPurchasesPaid(false);
    }

    /**
     * Signs up, opens the Me tab and taps its upgrade banner.
     */
    private PaymentActivity fromMeTab() throws Exception {
        me = signUp(unique("buyer"), "secret1");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.menu_main_my_profile).performClick();
        // The profile fragment may have no view right after the tab click, and tvName fills only
        // once the profile has loaded, so waiting for non-empty text means the banner checked
        // below is the loaded one.
        waitUntil("my profile", () -> profile(main) != null
                && ((TextView) profile(main).findViewById(R.id.tvName)).getText().length() > 0);
        MyProfileUpgradeBanner banner = profile(main).findViewById(R.id.banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        ViewPager pages = banner.getViewPager();
        // ViewPager adds its page views while it is measured, so measuring and laying it out at a
        // fixed 1080 by 400 size makes getChildAt(0) a page view that can be clicked.
        pages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 1080, 400);
        pages.getChildAt(0).performClick();
        // The click only asks for an activity, so the intent is taken from what main started and
        // checked to name PaymentActivity before it is used to start that screen.
        Intent payment = nextStarted(main);
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        return start(PaymentActivity.class, payment);
    }

    /**
     * Answers the root view of the first NewProfileFragment held by MainActivity, or null while
     * none is attached or its view is not yet created; fromMeTab polls until this is non-null.
     */
    private static View profile(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NewProfileFragment) {
                return fragment.getView();
            }
        }
        return null;
    }

    /**
     * A bought, acknowledged subscription as the Play Store hands it, for the given account.
     */
    private static Purchase purchase(String accountId) throws Exception {
        return new Purchase("{\"orderId\":\"GPA.1234-5678\",\"packageName\":\"com.norvevio.blackdating\","
                + "\"productId\":\"sub_three_months\",\"purchaseTime\":" + System.currentTimeMillis()
                + ",\"purchaseState\":0,\"purchaseToken\":\"token-" + accountId + "\",\"obfuscatedAccountId\":\""
                + accountId + "\",\"acknowledged\":true}", "signature");
    }

    private static void bought(PaymentActivity activity, Purchase purchase) {
        // Calls the same listener method the billing client would, with an OK result and a
        // one-item list, then settles before the caller asserts.
        activity.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(purchase));
        settle();
    }

    private int memberOnServer() throws Exception {
        // Reads membership from the server rather than from TgerApp's user, so a test can tell a
        // local change from one the server holds.
        return RestClient.getProfileInfo(me.getData().getUserId()).execute().body().getData().getMember();
    }

    /**
     * Depth-first search for a visible TextView whose text equals the given string; an invisible
     * view returns false before its children are looked at, so a GONE container hides a matching
     * child.
     */
    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void buyingWhileUnpaidLeavesANonMember() throws Exception {
        PaymentActivity activity = fromMeTab();
        settle();
        // With paid purchases off, the screen's loading ends in its load-failed retry state, and
        // the test requires that state before buying.
        assertTrue(shows(activity.findViewById(R.id.mProgressCombine), ViewUtils.getString(R.string.label_load_failed_retry)));
        activity.findViewById(R.id.tvContinue).performClick();
        bought(activity, purchase(me.getData().getUserId()));

        // The purchase, though it names this account, neither closes the screen nor makes a
        // member: locally the flag may be anything but 1, and on the server it must be exactly 0.
        assertFalse(activity.isFinishing());
        assertNotEquals(1, TgerApp.getCurrentUser().getData().getMember());
        assertEquals(0, memberOnServer());
    }

    @Test
    public void paidPurchaseIsVerifiedAndMakesAMember() throws Exception {
        PaymentActivity activity = fromMeTab();
        setPurchasesPaid(true);
        // Even with paid purchases on, a purchase naming another account is refused: the screen
        // stays open and the server keeps 0.
        bought(activity, purchase("someone-else"));
        assertFalse(activity.isFinishing());
        assertEquals(0, memberOnServer());

        // Only the purchase naming this account closes the screen and sets member to 1 locally and
        // on the server; waitUntil is needed because the close comes after bought returns.
        bought(activity, purchase(me.getData().getUserId()));
        waitUntil("the screen closes", activity::isFinishing);
        assertEquals(1, TgerApp.getCurrentUser().getData().getMember());
        assertEquals(1, memberOnServer());
    }
}
