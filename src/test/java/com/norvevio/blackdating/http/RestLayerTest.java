/*
 * Drives the HTTP layer end to end against the test server. It covers three paths: the token
 * request, which is first refused with 401 and retried with Basic credentials; enqueued calls,
 * whose outcome is routed to onSuccess, onError or onFailure with onFinish after each; and an
 * expired token that is refreshed, stored and announced with RefreshTokenEvent. The recorder
 * callback appends one string per callback method to a shared list, so a test can wait on the
 * list's size and then compare the exact order. refreshEvents is filled by onRefreshToken only
 * after a test registers this instance with the default EventBus.
 */
package com.norvevio.blackdating.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.galbeto.datinglibrary.bean.BaseBean;
import com.galbeto.datinglibrary.bean.TokenBean;
import com.norvevio.blackdating.app.TgerApp;
import com.norvevio.blackdating.bean.UserInfoBean;
import com.norvevio.blackdating.bean.UserProfileBean;
import com.norvevio.blackdating.event.RefreshTokenEvent;
import com.norvevio.blackdating.testing.AppTestCase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * RestClient's token grant behind the Basic challenge, and CustomCallBack's branches against the
 * replacement server.
 */
public class RestLayerTest extends AppTestCase {

    /**
     * Count of RefreshTokenEvent deliveries. JUnit builds a new instance for each test, so the
     * count starts at 0 in the expiry test.
     */
    private int refreshEvents;

    @Test
    public void signInGetsTheTokenAfterTheBasicChallengeThenLogsIn() throws Exception {
        String name = unique("rest");
        String userId = signUp(name, "secret1").getData().getUserId();
        // Drops both the stored user and the in-memory copy left by signUp, so the token request
        // runs as a signed-out client.
        TgerApp.saveUser(null);
        TgerApp.userInfo = null;

        Response<TokenBean> grant = RestClient.getOauth().execute();
        // A non-null priorResponse means OkHttp retried the request, and the prior attempt must
        // have been answered with 401.
        assertEquals(401, grant.raw().priorResponse().code());
        // The retried request's header reads "Basic " followed by Base64. substring(6) skips that
        // six-character prefix before decoding the credentials.
        String basic = new String(Base64.getDecoder().decode(
                grant.raw().request().header("Authorization").substring(6)), StandardCharsets.UTF_8);
        assertTrue(basic, basic.startsWith(HttpConstant.APP_ID + "-"));
        // The granted token is put on the current user so that the login call below is sent with
        // it.
        TgerApp.getCurrentUser().setToken(grant.body());

        UserInfoBean user = RestClient.login(name, "secret1").execute().body();
        assertEquals(userId, user.getData().getUserId());
    }

    @Test
    public void callbackSortsSuccessServerErrorAndFailureAndAlwaysFinishes() throws Exception {
        String name = unique("branches");
        String userId = signUp(name, "secret1").getData().getUserId();
        List<String> seen = new ArrayList<>();

        // Each call adds two entries, its branch and then "finish". Waiting for 2, 4 and then 6
        // entries before the next call keeps the three outcomes in a fixed order.
        RestClient.getProfileInfo(userId).enqueue(recorder(seen));
        waitUntil("the profile", () -> seen.size() == 2);
        // A wrong password still gets an HTTP answer, but its body carries an error code, so it
        // reaches onError rather than onFailure.
        RestClient.login(name, "wrong1").enqueue(recorder(seen));
        waitUntil("the refusal", () -> seen.size() == 4);
        Call<UserProfileBean> cancelled = RestClient.getProfileInfo(userId);
        // A call cancelled before it is enqueued never reaches the server, and Retrofit reports it
        // to onFailure.
        cancelled.cancel();
        cancelled.enqueue(recorder(seen));
        waitUntil("the failure", () -> seen.size() == 6);

        assertEquals(List.of("success " + name, "finish", "error 30001004 Incorrect username or password", "finish",
                "failure", "finish"), seen);
    }

    @Test
    public void expiredTokenIsRefreshedStoredAndAnnounced() throws Exception {
        // A call made while signed out is refused as well; it must not block later refreshes.
        List<String> seen = new ArrayList<>();
        RestClient.getProfileInfo("1").enqueue(recorder(seen));
        waitUntil("the signed-out refusal", () -> seen.size() == 2);

        String userId = signUp(unique("expired"), "secret1").getData().getUserId();
        // The token before expiry, compared with the one after the refresh.
        String before = RestClient.getToken();
        EventBus.getDefault().register(this);
        // Invalidates the tokens the server has issued, so the next call is answered 403 "invalid
        // token".
        SERVER.expireTokens();
        seen.clear();
        RestClient.getProfileInfo(userId).enqueue(recorder(seen));
        // The test waits on the event rather than on the list, because the refresh is what is
        // being checked.
        waitUntil("the refresh", () -> refreshEvents == 1);

        // The refused call itself is not replayed. Its callback sees the 403 and finish, and only
        // later calls use the new token.
        assertEquals(List.of("error 403 invalid token", "finish"), seen);
        // Clearing the cached user makes getToken go past the in-memory copy, which shows that the
        // refreshed token was saved.
        TgerApp.userInfo = null;
        String after = RestClient.getToken();
        assertNotEquals(before, after);
        assertTrue(RestClient.getProfileInfo(userId).execute().isSuccessful());
    }

    @Test
    public void signingInLeavesNoPasswordOrTokenInTheLog() throws Exception {
        String name = unique("quiet");
        // A unique password, so a match in the log can only come from this sign-in.
        String password = unique("pw");
        signUp(name, password);
        RestClient.login(name, password).execute();
        String token = RestClient.getToken();

        // ShadowLog holds every android.util.Log message written during the test.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(password) || item.msg.contains(token));
        }
    }

    @Subscribe
    public void onRefreshToken(RefreshTokenEvent event) {
        refreshEvents++;
    }

    /**
     * A callback that writes down which of its methods ran, in order.
     */
    private static <T extends BaseBean> CustomCallBack<T> recorder(List<String> seen) {
        return new CustomCallBack<T>() {
            @Override
            public void onSuccess(Call<T> call, T result) {
                // Profile results are recorded by username so they can be compared. Any other
                // result is recorded by its string form.
                seen.add("success " + (result instanceof UserProfileBean
                        ? ((UserProfileBean) result).getData().getUsername() : result));
            }

            @Override
            public void onError(BaseBean bean) {
                seen.add("error " + bean.getCode() + " " + bean.getMessage());
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                seen.add("failure");
                // Calling super keeps the base class's failure handling as well as recording the
                // branch.
                super.onFailure(call, t);
            }

            @Override
            public void onFinish(Call<T> call) {
                seen.add("finish");
            }
        };
    }
}
