/*
 * Checks where the launch screen leads with and without a stored session, and that the Terms and
 * Privacy links in tvTip open WebViewActivity on the server's pages. A session exists only when
 * signUp has stored a user before SplashActivity starts. The link test finds each phrase in the
 * spanned text and checks that exactly one ClickableSpan covers precisely that phrase. It then
 * clicks the span, starts the WebViewActivity that was requested, and fetches the loaded address
 * with OkHttp to confirm that the server serves an HTML page there.
 */
package com.norvevio.blackdating.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.norvevio.blackdating.MainActivity;
import com.norvevio.blackdating.R;
import com.norvevio.blackdating.setting.WebViewActivity;
import com.norvevio.blackdating.sign.activity.LoginActivity;
import com.norvevio.blackdating.sign.activity.RegisterActivity;
import com.norvevio.blackdating.sign.activity.SplashActivity;
import com.norvevio.blackdating.testing.AppTestCase;

import org.junit.Test;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The launch screen: where a stored session or none leads, and the Terms/Privacy links.
 */
public class SplashActivityTest extends AppTestCase {

    @Test
    public void storedSessionGoesOnToMain() throws Exception {
        signUp(unique("returning"), "secret1");
        SplashActivity splash = start(SplashActivity.class);

        // With a session, the splash must start MainActivity and finish itself.
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutSessionTheLandingStaysAndOffersSignUpAndSignIn() {
        // Without a session, the splash stays open as the landing screen.
        SplashActivity splash = start(SplashActivity.class);
        assertFalse(splash.isFinishing());

        splash.findViewById(R.id.tvSignUp).performClick();
        // nextStarted removes each intent it returns, so the second check sees only the start
        // caused by the sign-in tap.
        assertEquals(RegisterActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        splash.findViewById(R.id.tvSignSin).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void termsAndPrivacyLinksOpenTheServersPages() throws Exception {
        SplashActivity splash = start(SplashActivity.class);
        TextView tip = splash.findViewById(R.id.tvTip);
        Spanned text = (Spanned) tip.getText();
        // Each row holds the phrase in tvTip, the title the page must show and the path on the
        // server.
        String[][] links = {{"Terms of Service", "Terms of Use", "v1/page/terms"},
                {"Privacy Policy", "Privacy Policy", "v1/page/privacy"}};
        for (String[] link : links) {
            int start = text.toString().indexOf(link[0]);
            ClickableSpan[] spans = text.getSpans(start, start + link[0].length(), ClickableSpan.class);
            assertEquals(1, spans.length);
            // The span must start and end exactly at the phrase, neither wider nor narrower.
            assertEquals(start, text.getSpanStart(spans[0]));
            assertEquals(start + link[0].length(), text.getSpanEnd(spans[0]));
            // Calls the span's click handler directly, with tvTip as the clicked view.
            spans[0].onClick(tip);

            Intent next = nextStarted(splash);
            assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
            WebViewActivity page = start(WebViewActivity.class, next);
            assertEquals(link[1], ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
            String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
            // The path is appended to SERVER.url() as it stands, and the result must equal the
            // exact address the WebView loaded.
            assertEquals(SERVER.url() + link[2], url);
            // try-with-resources closes the response and its body after the checks.
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                assertEquals(200, response.code());
                assertTrue(response.body().string().contains("<html"));
            }
        }
    }
}
