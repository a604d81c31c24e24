/*
 * End-to-end chat tests against the test server SERVER. The app runs its real screens under
 * Robolectric, signed in as one user. The partner is a Peer, a bare OkHttp web socket that queues
 * every frame it receives. Helpers open MainActivity and ConversationActivity with the intent
 * extras the app itself uses. They then poll with waitUntil until the socket is connected or the
 * views show the expected rows. Listeners, the connection manager and badge numbers are read
 * through field by their private names, so renaming those members breaks these tests.
 */
package com.norvevio.blackdating.conversation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.galbeto.datinglibrary.utils.ViewUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.norvevio.blackdating.MainActivity;
import com.norvevio.blackdating.R;
import com.norvevio.blackdating.app.TgerApp;
import com.norvevio.blackdating.bean.ChatMessageBean;
import com.norvevio.blackdating.bean.UserInfoBean;
import com.norvevio.blackdating.conversation.activity.ConversationActivity;
import com.norvevio.blackdating.conversation.fragment.ConversationListFragment;
import com.norvevio.blackdating.http.HttpConstant;
import com.norvevio.blackdating.http.RestClient;
import com.norvevio.blackdating.payment.activity.PaymentActivity;
import com.norvevio.blackdating.testing.AppTestCase;
import com.norvevio.blackdating.view.RecordProgressView;
import com.norvevio.blackdating.websocket.WebSocketConnectManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The chat tab and ConversationActivity of the signed-in user, with the partner on a plain OkHttp
 * web socket of their own (the app keeps one signed-in user, so two chat screens can't run as two
 * users in one process).
 */
public class ConversationTest extends AppTestCase {

    /**
     * The test's own client, apart from the app's, used for the peer sockets and for downloading
     * uploaded files.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();

    @Test
    public void aTextReachesThePartnerLiveAndBothHistories() throws Exception {
        UserInfoBean bob = signUp(unique("bob"), "secret1");
        UserInfoBean alice = signUp(unique("alice"), "secret1");
        // The user signed in last is the one the app runs as, so alice drives the screens and bob
        // speaks only through his Peer.
        main(alice);
        Peer peer = new Peer(bob);
        ConversationActivity chat = chat(alice, bob);

        type(chat, "hello bob");
        // next waits until alice's frame reaches bob's socket; the frame carries the text as
        // "message" and alice's id as "fromUid".
        JSONObject got = peer.next();
        assertEquals("hello bob", got.getString("message"));
        assertEquals(id(alice), got.getString("fromUid"));
        peer.say(id(alice), "hi alice");
        waitUntil("bob's answer on alice's screen", () -> texts(chat).contains("hi alice"));
        // texts lists rows newest first, so bob's later reply comes before alice's message.
        assertEquals(Arrays.asList("hi alice", "hello bob"), texts(chat));
        // One's own rows span the list like the partner's, so their bubbles sit at the right edge.
        rows(chat.findViewById(R.id.rvMessageList)).forEach(row -> assertEquals(1080, row.getWidth()));

        // The server's history for the room is also newest first, matching the order on screen.
        List<ChatMessageBean> history = RestClient.getChatHistoryList(room(alice, bob), "0", 0, id(bob)).execute().body().getData();
        assertEquals("hi alice", history.get(0).getMessage());
        assertEquals("hello bob", history.get(1).getMessage());
        // Signing bob in instead opens his side of the same room, which must load both messages
        // from the server.
        main(bob);
        ConversationActivity bobChat = chat(bob, alice);
        waitUntil("bob's history", () -> texts(bobChat).equals(Arrays.asList("hi alice", "hello bob")));
    }

    @Test
    public void aPhotoAndAVoiceClipAreUploadedAndSentWithTheirUrls() throws Exception {
        UserInfoBean bob = signUp(unique("bob"), "secret1");
        UserInfoBean alice = signUp(unique("alice"), "secret1");
        main(alice);
        Peer peer = new Peer(bob);
        ConversationActivity chat = chat(alice, bob);

        // Arbitrary bytes; the uploaded copy must download identical, byte for byte.
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        LocalMedia picked = new LocalMedia();
        picked.setRealPath(file("picked.jpg", jpeg).getPath());
        // The picker's callback is invoked directly, as if the gallery had returned this one file,
        // which must upload it and send an image frame (messageType 2) with its url.
        OnResultCallbackListener<LocalMedia> gallery = field(chat, "onResultCallbackListener");
        gallery.onResult(new ArrayList<>(Collections.singletonList(picked)));
        JSONObject image = peer.next();
        assertEquals(2, image.getIntValue("messageType"));
        assertArrayEquals(jpeg, download(image.getString("url")));

        byte[] aac = {(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 9, 8, 7};
        String clip = file("voice_1.aac", aac).getPath();
        // The recorder's finish listener gets a ready-made file and 7 seconds, which must upload
        // it and send messageType 3 with duration 7.
        RecordProgressView.OnFinishedRecordListener recorder = field(chat.findViewById(R.id.recordProgress), "finishedListener");
        recorder.onFinishedRecord(clip, 7);
        JSONObject voice = peer.next();
        assertEquals(3, voice.getIntValue("messageType"));
        assertEquals(7, voice.getIntValue("duration"));
        assertArrayEquals(aac, download(voice.getString("url")));

        // The echoes clear both spinners.
        waitUntil("both echoes", () -> rows(chat.findViewById(R.id.rvMessageList)).stream()
                .allMatch(row -> row.findViewById(R.id.pbResend).getVisibility() == View.GONE));
        // Two rows, newest first: the voice clip, whose bubble shows its length as 7", then the
        // photo.
        List<View> rows = rows(chat.findViewById(R.id.rvMessageList));
        assertEquals(2, rows.size());
        rows.forEach(row -> assertEquals(1080, row.getWidth()));
        assertEquals("7\"", text(rows.get(0), R.id.tvContent));

        // Each recording gets its own file.
        RecordProgressView record = chat.findViewById(R.id.recordProgress);
        // Two recordings with a second of main-looper time between them must write to different
        // mFile paths.
        record.startRecord();
        String first = field(record, "mFile");
        record.endRecord(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        record.startRecord();
        assertNotEquals(first, field(record, "mFile"));
        record.endRecord(false);

    }

    @Test
    public void aPhotoOrVoiceClipWhoseUploadFailsIsReportedAndTakenOff() throws Exception {
        UserInfoBean bob = signUp(unique("bob"), "secret1");
        UserInfoBean alice = signUp(unique("alice"), "secret1");
        main(alice);
        Peer peer = new Peer(bob);
        ConversationActivity chat = chat(alice, bob);
        RecyclerView list = chat.findViewById(R.id.rvMessageList);
        // settle runs before the token is read, so no earlier request renews it between these
        // steps.
        settle();

        // The access token runs out: the upload is refused with the server's message.
        String expired = RestClient.getToken();
        // With the token expired, the photo upload fails: the server's message appears as a toast
        // and no row is left.
        SERVER.expireTokens();
        pick(chat, imageFile("refused"));
        waitUntil("the photo's refusal", () -> "invalid token".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(rows(list).isEmpty());

        // The test waits for a new token, then counts toasts, so the clip's refusal shows as
        // exactly one more toast.
        waitUntil("a new token", () -> !expired.equals(RestClient.getToken()));
        int toasts = ShadowToast.shownToastCount();
        SERVER.expireTokens();
        RecordProgressView.OnFinishedRecordListener recorder = field(chat.findViewById(R.id.recordProgress), "finishedListener");
        recorder.onFinishedRecord(file("voice_refused.aac", new byte[]{(byte) 0xFF, (byte) 0xF1, 0x50}).getPath(), 3);
        waitUntil("the clip's refusal", () -> ShadowToast.shownToastCount() == toasts + 1);
        assertEquals("invalid token", ShadowToast.getTextOfLatestToast());
        assertTrue(rows(list).isEmpty());
        settle();
        // Neither refused upload produced a frame for the partner.
        assertTrue(peer.frames.isEmpty());
    }

    @Test
    public void theListShowsTheLastMessageAndUnreadCountAndDeletes() throws Exception {
        UserInfoBean bob = signUp(unique("bob"), "secret1");
        UserInfoBean carol = signUp(unique("carol"), "secret1");
        UserInfoBean alice = signUp(unique("alice"), "secret1");
        // Bob's socket opens before alice's app starts, so his first message arrives while her app
        // is closed.
        Peer peer = new Peer(bob);
        // Bob writes while alice's app is closed: the badge shows it as soon as the app opens.
        peer.say(id(alice), "first");
        // Each say is answered by a frame to bob; taking it off the queue keeps later next calls
        // for new frames.
        peer.next();
        MainActivity main = main(alice);
        // The badge counts unread messages loaded at start-up: one so far.
        waitUntil("the badge at start", () -> chatBadge(main) == 1);
        main.findViewById(R.id.menu_main_conversation).performClick();
        RecyclerView list = listOf(main);
        waitUntil("bob's first row", () -> rows(list).size() == 1);

        // Bob writes while alice is on another tab: the chat tab, tapped, shows 2 unread.
        main.findViewById(R.id.menu_main_mingle).performClick();
        peer.say(id(alice), "are you there?");
        peer.next();
        main.findViewById(R.id.menu_main_conversation).performClick();
        // Coming back to the chat tab reloads bob's row with his latest message and a count of 2.
        waitUntil("bob's row", () -> rows(list).size() == 1
                && "are you there?".equals(text(rows(list).get(0), R.id.tvLastMsg))
                && "2".equals(text(rows(list).get(0), R.id.tvNewCount)));
        assertEquals(2, chatBadge(main));

        // Bob writes while alice has only the chat tab open: a pull to refresh shows 3 unread.
        peer.say(id(alice), "still there?");
        peer.next();
        ((SmartRefreshLayout) list.getParent()).autoRefresh();
        waitUntil("bob's row", () -> "still there?".equals(text(rows(list).get(0), R.id.tvLastMsg))
                && "3".equals(text(rows(list).get(0), R.id.tvNewCount)));

        // Bob writes again while alice reads carol's chat: his count goes on.
        chat(alice, carol);
        peer.say(id(alice), "hello?");
        waitUntil("bob's row", () -> "hello?".equals(text(rows(list).get(0), R.id.tvLastMsg))
                && "4".equals(text(rows(list).get(0), R.id.tvNewCount)));
        View row = rows(list).get(0);
        assertEquals(bob.getData().getUserName(), text(row, R.id.tvName));
        assertEquals(4, chatBadge(main));

        // Tapping the row opens the chat with bob's id and the room id, and clears both the row's
        // count and the badge right away.
        row.findViewById(R.id.lnlContent).performClick();
        Intent open = nextStarted(main);
        assertEquals(ConversationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(id(bob), open.getStringExtra("INTENT_CHAT_USER_ID"));
        assertEquals(room(alice, bob), open.getStringExtra("INTENT_CHAT_ROOM_ID"));
        assertEquals(View.GONE, rows(list).get(0).findViewById(R.id.tvNewCount).getVisibility());
        assertEquals(0, chatBadge(main));
        // The opened chat loads all four of bob's messages.
        ConversationActivity chat = start(ConversationActivity.class, open);
        waitUntil("bob's history", () -> texts(chat).size() == 4);

        // A deleted conversation opens empty again. The long press, once released, opens nothing.
        longPress(rows(list).get(0).findViewById(R.id.lnlContent));
        // No screen opens after the long press is released; the dialog's positive option then
        // deletes the conversation.
        assertNull(nextStarted(main));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPositiveOption).performClick();
        waitUntil("the row to go", () -> rows(list).isEmpty());
        // The server's chat list is empty as well, not only the screen.
        assertTrue(RestClient.getChatList(1).execute().body().getData().isEmpty());
        ConversationActivity reopened = chat(alice, bob);
        settle();
        // After settle the reopened chat still shows no messages.
        assertTrue(texts(reopened).isEmpty());
    }

    @Test
    public void aReopenedChatPagesItsHistoryWithEachMessageOnce() throws Exception {
        UserInfoBean bob = signUp(unique("bob"), "secret1");
        UserInfoBean alice = signUp(unique("alice"), "secret1");
        main(alice);
        Peer peer = new Peer(bob);
        List<String> notes = new ArrayList<>();
        // Twenty-five notes from bob; notes is built newest first to match the order of texts.
        for (int i = 1; i <= 25; i++) {
            peer.say(id(alice), "note " + i);
            peer.next();
            notes.add(0, "note " + i);
        }
        ActivityController<ConversationActivity> first = open(alice, bob);
        // The first load shows a page of 20; onRefresh fetches the remaining 5.
        waitUntil("the newest page", () -> texts(first.get()).size() == 20);
        first.get().onRefresh();
        waitUntil("the older ones", () -> texts(first.get()).size() == 25);
        // Back closes the screen, which Android then destroys; no voice message was recorded.
        first.get().onBackPressed();
        // The controller then drives the closed screen through pause, stop and destroy, as Android
        // would.
        first.pause().stop().destroy();

        // The server stamps messages in whole seconds: the next one comes a second later.
        Thread.sleep(1000);
        peer.say(id(alice), "note 26");
        peer.next();
        notes.add(0, "note 26");
        ConversationActivity reopened = chat(alice, bob);
        // 21 rows: the 20 cached rows plus note 26.
        waitUntil("the cached page and the new one", () -> texts(reopened).size() == 21);
        reopened.onRefresh();
        // The count is at least 26; after settle the exact list check proves every note shows
        // once, newest first.
        waitUntil("the older ones", () -> texts(reopened).size() >= 26);
        settle();
        assertEquals(notes, texts(reopened));
    }

    @Test
    public void blockingThePartnerClosesTheChat() throws Exception {
        UserInfoBean bob = signUp(unique("bob"), "secret1");
        UserInfoBean alice = signUp(unique("alice"), "secret1");
        main(alice);
        Peer peer = new Peer(bob);
        ConversationActivity chat = chat(alice, bob);

        // The more menu's dialog offers the block option.
        chat.findViewById(R.id.ivMore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvBlock).performClick();
        waitUntil("the block", () -> ViewUtils.getString(R.string.label_block_user_success).equals(ShadowToast.getTextOfLatestToast()));
        // 200 ms of main-looper time passes before the screen is checked to be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(chat.isFinishing());
        peer.say(id(alice), "still there?");
        // Once blocked, bob's message to alice is answered with an error frame.
        assertEquals("error", peer.next().getString("type"));
    }

    @Test
    public void aNonMemberPastTheDailyNewChatGoesToPayment() throws Exception {
        UserInfoBean bob = signUp(unique("bob"), "secret1");
        UserInfoBean carol = signUp(unique("carol"), "secret1");
        UserInfoBean alice = signUp(unique("alice"), "secret1");
        main(alice);
        Peer peer = new Peer(bob);
        // The text to carol opens one new chat before the chat with bob.
        type(chat(alice, carol), "hi carol");

        ConversationActivity chat = chat(alice, bob);
        settle();
        type(chat, "hi bob");
        // The next new chat, with bob, starts PaymentActivity instead of sending, and bob receives
        // no frame.
        assertEquals(PaymentActivity.class.getName(), nextStarted(chat).getComponent().getClassName());
        settle();
        assertTrue(peer.frames.isEmpty());
    }

    @Test
    public void aDroppedConnectionShowsTheTipAndReconnects() throws Exception {
        UserInfoBean bob = signUp(unique("bob"), "secret1");
        UserInfoBean alice = signUp(unique("alice"), "secret1");
        main(alice);
        Peer peer = new Peer(bob);
        ConversationActivity chat = chat(alice, bob);
        TextView tip = chat.findViewById(R.id.tvDisconnectTip);

        // The server closes alice's chat sockets; the tip shows the network-failure text, and the
        // manager reports it is not connected.
        SERVER.dropChatSockets(id(alice));
        waitUntil("the tip", () -> tip.getVisibility() == View.VISIBLE);
        assertEquals(ViewUtils.getString(R.string.network_failed_title), tip.getText().toString());
        settle();
        assertFalse(manager(chat).isConnected());

        // The retry waits a little after a lost connection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The two seconds of looper time just before this step cover the 2000 ms retry delay; the
        // new socket's onOpen then sets connected and hides the tip.
        waitUntil("the reconnect", () -> manager(chat).isConnected() && tip.getVisibility() == View.GONE);
        peer.say(id(alice), "back again");
        waitUntil("the live message", () -> texts(chat).contains("back again"));
    }

    /** Signs the user in and starts MainActivity, whose first tab loads the user's own profile. */
    private static MainActivity main(UserInfoBean user) {
        // signInAs comes first, so MainActivity starts as this user.
        signInAs(user);
        MainActivity main = start(MainActivity.class);
        waitUntil("own profile", () -> TgerApp.getCurrentUser().getDetailBean() != null);
        return main;
    }

    private static ConversationActivity chat(UserInfoBean me, UserInfoBean partner) {
        return open(me, partner).get();
    }

    /** Opens the chat with the partner as the other screens do and waits for its socket. */
    private static ActivityController<ConversationActivity> open(UserInfoBean me, UserInfoBean partner) {
        // The same three extras the chat list passes when it opens a chat.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConversationActivity.class);
        intent.putExtra("INTENT_CHAT_USER_ID", id(partner));
        intent.putExtra("INTENT_CHAT_ROOM_ID", room(me, partner));
        intent.putExtra("INTENT_CHAT_CHAT_USER_NAME", partner.getData().getUserName());
        // setup drives the activity to resumed; the wait that follows ends only once its manager
        // reports a connected socket.
        ActivityController<ConversationActivity> chat = Robolectric.buildActivity(ConversationActivity.class, intent).setup();
        waitUntil("the chat socket", () -> manager(chat.get()).isConnected());
        return chat;
    }

    /** Holds a finger on the view past the long-press time, then lifts it. */
    private static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        // Both events share the down time; one second of looper time between them passes the
        // long-press timeout.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(ConversationActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.etContent)).setText(text);
        // The text is set first, then the send button is clicked, as a user would.
        chat.findViewById(R.id.tvSend).performClick();
    }

    private static String id(UserInfoBean user) {
        return user.getData().getUserId();
    }

    /**
     * Ids are compared as numbers, the smaller first, so both sides get one room id: ids 9 and 10
     * give "9_10", where a string compare would put "10" first.
     */
    private static String room(UserInfoBean a, UserInfoBean b) {
        long x = Long.parseLong(id(a));
        long y = Long.parseLong(id(b));
        return Math.min(x, y) + "_" + Math.max(x, y);
    }

    private static RecyclerView listOf(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConversationListFragment) {
                // The first ConversationListFragment found is used; with none attached the test
                // fails with an AssertionError.
                return fragment.getView().findViewById(R.id.mRecyclerView);
            }
        }
        throw new AssertionError("no chat tab");
    }

    /** The text bubbles of a chat, newest first. */
    private static List<String> texts(ConversationActivity chat) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(chat.findViewById(R.id.rvMessageList))) {
            texts.add(text(row, R.id.tvContent));
        }
        return texts;
    }

    /** The number on the bottom bar's Chats badge. */
    private static int chatBadge(MainActivity main) {
        // Read through two private fields; the Integer is unboxed on return.
        Integer number = field(field(main, "chatBadge"), "mBadgeNumber");
        return number;
    }

    private static WebSocketConnectManager manager(ConversationActivity chat) {
        return field(chat, "mConnectManager");
    }

    private static File file(String name, byte[] bytes) throws Exception {
        // Written into the app's files directory; a file of the same name is overwritten.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    private static byte[] download(String url) throws Exception {
        // try-with-resources closes the response once its body has been read.
        try (okhttp3.Response response = HTTP.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().bytes();
        }
    }

    /** The partner: a plain OkHttp web socket with the partner's token, keeping what it receives. */
    private static final class Peer extends WebSocketListener {

        /**
         * Filled on OkHttp's threads and drained by next on the test thread, hence a thread-safe
         * queue.
         */
        final BlockingQueue<JSONObject> frames = new LinkedBlockingQueue<>();
        private final CountDownLatch open = new CountDownLatch(1);
        private final WebSocket socket;

        Peer(UserInfoBean user) throws InterruptedException {
            // The URL has the same form as the app's own: WEB_SOCKET_URL followed by the access
            // token.
            socket = HTTP.newWebSocket(new Request.Builder()
                    .url(HttpConstant.WEB_SOCKET_URL + user.getToken().getAccess_token()).build(), this);
            // The constructor returns only once onOpen has fired, and fails the test after 10
            // seconds.
            assertTrue("peer socket", open.await(10, TimeUnit.SECONDS));
        }

        @Override
        public void onOpen(WebSocket webSocket, okhttp3.Response response) {
            open.countDown();
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            frames.add(JSONObject.parseObject(text));
        }

        void say(String toUid, String message) {
            JSONObject frame = new JSONObject();
            frame.put("type", "send");
            frame.put("messageType", "1");
            frame.put("toUid", toUid);
            // A nanoTime stamp serves as the local id, so each frame sent gets a distinct one.
            frame.put("localId", String.valueOf(System.nanoTime()));
            frame.put("message", message);
            socket.send(frame.toJSONString());
        }

        /** The next frame, while the app's main looper runs. */
        JSONObject next() {
            waitUntil("a frame for the partner", () -> !frames.isEmpty());
            return frames.poll();
        }
    }
}
