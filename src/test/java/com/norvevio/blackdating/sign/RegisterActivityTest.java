/*
 * Drives RegisterActivity: it fills the form, chooses a location in the manual picker dialog and
 * submits to the shared test server. Checks made on the screen are asserted on the latest toast
 * right after the click. Server answers are awaited with waitUntil because their callbacks arrive
 * through the main looper. openPicker reaches the manual picker by granting location permissions,
 * switching location services off and declining the offer to turn them on. pickLocation then taps
 * a country, a state and a city, each once its list has loaded from the location database. Results
 * are checked on screen and by signing in and reading the profile through RestClient.
 */
package com.norvevio.blackdating.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galbeto.datinglibrary.utils.ViewUtils;
import com.norvevio.blackdating.R;
import com.norvevio.blackdating.app.TgerApp;
import com.norvevio.blackdating.bean.ProfileLocationBean;
import com.norvevio.blackdating.bean.UserInfoBean;
import com.norvevio.blackdating.http.RestClient;
import com.norvevio.blackdating.sign.activity.RegisterActivity;
import com.norvevio.blackdating.sign.activity.WriteInfoActivity;
import com.norvevio.blackdating.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Registration and its location picker (dialog.ChooseLocationDialog over the shipped location
 * database).
 */
public class RegisterActivityTest extends AppTestCase {

    @Test
    public void registerCreatesAnAccountThatThenSignsIn() throws Exception {
        String name = unique("newbie");
        RegisterActivity activity = start(RegisterActivity.class);
        // The e-mail is derived from the unique name, so it is new as well.
        fill(activity, name, name + "@mail.test", "secret1");
        pickLocation(activity, "United States", "California", "Los Angeles");
        // The location row joins the three picks with ", ".
        assertEquals("United States, California, Los Angeles", text(activity.findViewById(R.id.tvLocation)));

        activity.findViewById(R.id.tvCreateAccount).performClick();
        // No intent has been started until the account call answers, so the condition tests for
        // null before reading the component.
        waitUntil("WriteInfoActivity", () -> {
            Intent next = nextStarted(activity);
            return next != null && WriteInfoActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // The activity has stored the new account as the current user; its id is kept to compare
        // with the sign-in result.
        String userId = TgerApp.getCurrentUser().getData().getUserId();

        // Gives the current user a fresh client token before the direct login call.
        TgerApp.getCurrentUser().setToken(RestClient.getOauth().execute().body());
        // Signing in with the e-mail must return the same user id as registration.
        UserInfoBean signedIn = RestClient.login(name + "@mail.test", "secret1").execute().body();
        assertEquals(userId, signedIn.getData().getUserId());
        ProfileLocationBean location = RestClient.getProfileInfo(userId).execute().body().getData().getLocation();
        // The server must have stored the ids of the three rows picked in the dialog.
        assertEquals(237, location.getCountry().getId());
        assertEquals(3701, location.getState().getId());
        assertEquals(19, location.getCity().getId());
    }

    @Test
    public void formChecksAndTakenNamesAreRefused() throws Exception {
        String taken = unique("taken");
        // Creates the account whose name and e-mail collide later on. signUp signs it in, so the
        // next two lines sign out again and the form starts without a session.
        signUp(taken, "secret1");
        TgerApp.saveUser(null);
        TgerApp.userInfo = null;
        String name = unique("fresh");
        RegisterActivity activity = start(RegisterActivity.class);

        // Each case keeps the fields before the broken one valid, so the expected toast names that
        // one field; an empty name must name the username label.
        expect(activity, "", "a@mail.test", "secret1",
                ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_username)));
        // "short" has five characters and must be refused as too short.
        expect(activity, "short", "a@mail.test", "secret1", ViewUtils.getString(R.string.tips_nickname_Less));
        // This name must pass the length check but be refused by the format check.
        expect(activity, "kofi-mensah791", "a@mail.test", "secret1",
                ViewUtils.getString(R.string.tips_username_format_invalid));
        expect(activity, name, "a@mail", "secret1", ViewUtils.getString(R.string.tips_email_format_invalid));
        // The name and e-mail are valid but no location has been chosen yet, so the location is
        // reported missing. The pick on the next line lets the password cases reach the password
        // checks.
        expect(activity, name, "a@mail.test", "secret1",
                ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_Location)));
        pickLocation(activity, "Canada", "Ontario", "Toronto");
        // A password of five characters is too short, and the next case, with thirty-one
        // characters, is too long.
        expect(activity, name, "a@mail.test", "12345", ViewUtils.getString(R.string.tips_password_less));
        expect(activity, name, "a@mail.test", "1234567890123456789012345678901",
                ViewUtils.getString(R.string.tips_password_too_long));
        // None of the locally refused submissions may have reached the server, so the current user
        // still has no token.
        assertNull(TgerApp.getCurrentUser().getToken());

        // First a taken username with a new e-mail, then a new name with the taken e-mail; each
        // refusal is the server's own message text.
        fill(activity, taken, name + "@mail.test", "secret1");
        activity.findViewById(R.id.tvCreateAccount).performClick();
        waitUntil("username taken", () -> "This username is already taken".equals(ShadowToast.getTextOfLatestToast()));
        fill(activity, name, taken + "@mail.test", "secret1");
        activity.findViewById(R.id.tvCreateAccount).performClick();
        waitUntil("e-mail taken", () -> "This email is already registered".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refusal may open another screen or store an account.
        assertNull(nextStarted(activity));
        assertNull(TgerApp.getCurrentUser().getData());
    }

    @Test
    public void locationPickerWantsAStateBeforeItSaves() {
        RegisterActivity activity = start(RegisterActivity.class);
        // Only a country is chosen before saving, which must be refused.
        Dialog picker = openPicker(activity);
        chooseLocation(picker, R.id.rvCounty, "United Kingdom");
        picker.findViewById(R.id.tvSave).performClick();

        // The error tip appears inside the dialog, the dialog stays open and the location row
        // stays empty.
        assertEquals(ViewUtils.getString(R.string.label_choose_state_tip), text(picker.findViewById(R.id.tvErrorTip)));
        assertTrue(picker.isShowing());
        assertEquals("", text(activity.findViewById(R.id.tvLocation)));
    }

    /**
     * The toast is read right after the click, so this helper only suits checks made before any
     * request goes out.
     */
    private static void expect(RegisterActivity activity, String name, String email, String password, String toast) {
        fill(activity, name, email, password);
        activity.findViewById(R.id.tvCreateAccount).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * All three fields are overwritten on each call, so no value from an earlier case carries
     * over; the chosen location is not touched and stays.
     */
    private static void fill(RegisterActivity activity, String name, String email, String password) {
        ((EditText) activity.findViewById(R.id.etUserName)).setText(name);
        ((EditText) activity.findViewById(R.id.etEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
    }

    /**
     * Taps lnlLocation with the permission granted and location services off, and declines to
     * turn them on: the manual picker opens.
     */
    private static Dialog openPicker(RegisterActivity activity) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Location services are switched off on the LocationManager shadow, so the tap cannot use
        // a device position.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        activity.findViewById(R.id.lnlLocation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvNavigationOption).performClick();
        // settle lets the picker open and start loading before it is taken as the latest dialog.
        settle();
        return ShadowDialog.getLatestDialog();
    }

    private static void pickLocation(RegisterActivity activity, String country, String state, String city) {
        Dialog picker = openPicker(activity);
        // chooseLocation waits for the loading indicator before each tap, so the state and city
        // lists are tapped only once they have been filled.
        chooseLocation(picker, R.id.rvCounty, country);
        chooseLocation(picker, R.id.rvState, state);
        chooseLocation(picker, R.id.rvCity, city);
        picker.findViewById(R.id.tvSave).performClick();
        // settle lets the dialog close and the chosen text reach tvLocation before callers read
        // it.
        settle();
    }

    private static String text(View view) {
        // Returns whatever the view shows; an empty row gives "".
        return ((TextView) view).getText().toString();
    }
}
