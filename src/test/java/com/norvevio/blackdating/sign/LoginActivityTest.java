/*
 * Drives LoginActivity through its form. One test signs up an account, clears the saved and the
 * in-memory user, then signs in through the form, expecting MainActivity next and the account's id
 * stored. The others check that the form's own checks and a server refusal start no screen and
 * store nothing. The form's submit button is tvSignUp.
 */
package com.norvevio.blackdating.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.galbeto.datinglibrary.utils.ViewUtils;
import com.norvevio.blackdating.MainActivity;
import com.norvevio.blackdating.R;
import com.norvevio.blackdating.app.TgerApp;
import com.norvevio.blackdating.sign.activity.LoginActivity;
import com.norvevio.blackdating.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestCase {

    @Test
    public void signInLandsOnMainWithTheUserStored() throws Exception {
        String name = unique("login");
        String userId = signUp(name, "secret1").getData().getUserId();
        // Both the saved user and the field are cleared, so whatever is stored afterwards comes
        // from this sign-in.
        TgerApp.saveUser(null);
        TgerApp.userInfo = null;

        LoginActivity activity = start(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.etAccount)).setText(name);
        ((EditText) activity.findViewById(R.id.etPassword)).setText("secret1");
        activity.findViewById(R.id.tvSignUp).performClick();

        waitUntil("MainActivity", () -> {
            android.content.Intent next = nextStarted(activity);
            return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // Cleared again so getCurrentUser does not answer the object still held in the field.
        TgerApp.userInfo = null;
        assertEquals(userId, TgerApp.getCurrentUser().getData().getUserId());
    }

    @Test
    public void checksRefuseEmptyAccountAndBadPasswordLengthsBeforeAnyRequest() {
        LoginActivity activity = start(LoginActivity.class);
        // Each row is account, password and expected toast: an empty account, a 5-character
        // password and a 31-character password.
        Object[][] cases = {{"", "secret1", R.string.tips_username_request}, {"someone", "12345", R.string.tips_password_less},
                {"someone", "1234567890123456789012345678901", R.string.tips_password_too_long}};
        for (Object[] c : cases) {
            ((EditText) activity.findViewById(R.id.etAccount)).setText((String) c[0]);
            ((EditText) activity.findViewById(R.id.etPassword)).setText((String) c[1]);
            activity.findViewById(R.id.tvSignUp).performClick();
            assertEquals(ViewUtils.getString((Integer) c[2]), ShadowToast.getTextOfLatestToast());
        }
        // After settling, no screen was started and no token stored, so none of the three attempts
        // got past the form's checks.
        settle();
        assertNull(nextStarted(activity));
        assertNull(TgerApp.getCurrentUser().getToken());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        String name = unique("wrongpw");
        signUp(name, "secret1");
        TgerApp.saveUser(null);
        TgerApp.userInfo = null;

        LoginActivity activity = start(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.etAccount)).setText(name);
        ((EditText) activity.findViewById(R.id.etPassword)).setText("secret2");
        activity.findViewById(R.id.tvSignUp).performClick();

        // The toast text is the server's answer to the wrong password, and no user is stored
        // afterwards.
        waitUntil("the server's refusal", () -> "Incorrect username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted(activity));
        assertNull(TgerApp.getCurrentUser().getData());
    }
}
