/*
 * Drives the forgot-password and reset screens against the shared test server and checks the
 * outcome with direct RestClient calls. Each test registers a fresh account with unique and
 * signUp. startReset then clears the signed-in user, asks for a code on ForgotPasswordActivity,
 * waits for the completion panel and starts ResetPasswordActivity with the intent the forgot
 * screen fired. The code typed on the reset screen is read back from SERVER.lastResetCode, so the
 * tests rely on the server keeping the last code for each address. Only the most recent toast can
 * be read, so each toast check must follow its own click directly.
 */
package com.norvevio.blackdating.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.galbeto.datinglibrary.utils.ViewUtils;
import com.norvevio.blackdating.R;
import com.norvevio.blackdating.app.TgerApp;
import com.norvevio.blackdating.http.RestClient;
import com.norvevio.blackdating.sign.activity.ForgotPasswordActivity;
import com.norvevio.blackdating.sign.activity.ResetPasswordActivity;
import com.norvevio.blackdating.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Forgotten password (ForgotPasswordActivity sends the code) and reset (ResetPasswordActivity).
 */
public class PasswordResetTest extends AppTestCase {

    @Test
    public void forgotAndResetChangeThePassword() throws Exception {
        // unique appends a counter and a time fragment, so neither this name nor the e-mail built
        // from it clashes with accounts that earlier tests left on the shared server.
        String name = unique("forgetful");
        // signUp registers name + "@mail.test" as the account's e-mail, so this address belongs to
        // the new account.
        String email = name + "@mail.test";
        signUp(name, "secret1");
        ResetPasswordActivity reset = startReset(email);
        // The code is the one the server issued for this address; the next assertion checks that
        // typing it reveals the password panel.
        type(reset, R.id.etVerifyCode, SERVER.lastResetCode(email));
        assertEquals(View.VISIBLE, reset.findViewById(R.id.lnlPassword).getVisibility());
        type(reset, R.id.etNewPassword, "secret2");
        type(reset, R.id.etConfirmPassword, "secret2");
        reset.findViewById(R.id.tvContinue).performClick();
        // The reset request is answered on the server's threads, so waitUntil keeps idling the
        // main looper until the callback finishes the screen.
        waitUntil("the reset screen closes", reset::isFinishing);

        // startReset dropped the stored user, so the current user gets a fresh client token before
        // the direct login calls below.
        TgerApp.getCurrentUser().setToken(RestClient.getOauth().execute().body());
        // The old password must now be refused and the new one accepted.
        assertFalse(RestClient.login(name, "secret1").execute().isSuccessful());
        assertTrue(RestClient.login(name, "secret2").execute().isSuccessful());
    }

    @Test
    public void malformedEmailMismatchAndWrongCodeAreRefused() throws Exception {
        // This first part needs no account, because the address is refused on the screen before
        // any request goes out.
        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class);
        type(forgot, R.id.etEmail, "someone@mail");
        forgot.findViewById(R.id.tvSendResetLink).performClick();
        assertEquals(ViewUtils.getString(R.string.tips_email_format_invalid), ShadowToast.getTextOfLatestToast());
        // After pending work has run, the e-mail panel must still show, so the screen has not
        // moved on to its completion state.
        settle();
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.lnlEmail).getVisibility());

        String name = unique("careless");
        String email = name + "@mail.test";
        signUp(name, "secret1");
        ResetPasswordActivity reset = startReset(email);
        String code = SERVER.lastResetCode(email);
        // Changes only the first character of the real code: '9' becomes '0' and anything else
        // becomes '9'. For example, "4821" gives "9821" and "9821" gives "0821".
        String wrong = (code.charAt(0) == '9' ? "0" : "9") + code.substring(1);
        type(reset, R.id.etVerifyCode, wrong);
        type(reset, R.id.etNewPassword, "secret2");
        // The mismatched confirmation is caught on the screen first, so the wrong code is not sent
        // yet.
        type(reset, R.id.etConfirmPassword, "secret3");
        reset.findViewById(R.id.tvContinue).performClick();
        assertEquals(ViewUtils.getString(R.string.tips_password_not_match), ShadowToast.getTextOfLatestToast());

        // With matching passwords the request goes out and the server refuses the code; the
        // expected text is the server's message, not a string resource.
        type(reset, R.id.etConfirmPassword, "secret2");
        reset.findViewById(R.id.tvContinue).performClick();
        waitUntil("the server's refusal", () -> "The code is not valid".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal must leave the screen open and start no other screen.
        assertFalse(reset.isFinishing());
        assertNull(nextStarted(reset));
    }

    @Test
    public void forgotWhileSignedInKeepsTheSession() throws Exception {
        String name = unique("signedin");
        // Unlike startReset, this test keeps the session that signUp stores.
        String userId = signUp(name, "secret1").getData().getUserId();
        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class);
        type(forgot, R.id.etEmail, name + "@mail.test");
        forgot.findViewById(R.id.tvSendResetLink).performClick();
        waitUntil("the code is sent", () -> forgot.findViewById(R.id.lnlComplete).getVisibility() == View.VISIBLE);
        // The stored session must still be valid after the reset request; fetching the user's own
        // profile checks this.
        assertTrue(RestClient.getProfileInfo(userId).execute().isSuccessful());
    }

    /**
     * Asks for a code for the address on the forgot screen and goes on to the reset screen.
     */
    private static ResetPasswordActivity startReset(String email) {
        // Clears both the saved user and its in-memory copy, so the forgot screen runs as it would
        // for a signed-out visitor.
        TgerApp.saveUser(null);
        TgerApp.userInfo = null;
        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class);
        type(forgot, R.id.etEmail, email);
        forgot.findViewById(R.id.tvSendResetLink).performClick();
        // The completion panel appears once the server has answered, and the next assertion checks
        // that the e-mail panel is hidden by then.
        waitUntil("the code is sent", () -> forgot.findViewById(R.id.lnlComplete).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, forgot.findViewById(R.id.lnlEmail).getVisibility());
        forgot.findViewById(R.id.tvContinue).performClick();
        // The intent the forgot screen started is reused unchanged to launch the reset screen.
        Intent next = nextStarted(forgot);
        assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());
        return start(ResetPasswordActivity.class, next);
    }

    /**
     * Sets the text in one call, which still runs any text-change listeners on the field, as
     * typing would.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
