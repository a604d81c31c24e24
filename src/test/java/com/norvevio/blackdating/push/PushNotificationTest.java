/*
 * Exercises push handling and notifications. push builds the intent FCM's receiver would deliver,
 * runs it through a service set up by Robolectric and reads back the notification posted under the
 * push type as its id. tap replays that notification's content intent into MainActivity and
 * answers what MainActivity starts next. Two tests follow this path for a chat push and a
 * type-four push. The others check that an avatar sent in chunks loads, and that NotificationUtils
 * posts a button notification into a registered channel.
 */
package com.norvevio.blackdating.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norvevio.blackdating.MainActivity;
import com.norvevio.blackdating.R;
import com.norvevio.blackdating.bean.UserInfoBean;
import com.norvevio.blackdating.conversation.activity.ConversationActivity;
import com.norvevio.blackdating.http.RestClient;
import com.norvevio.blackdating.testing.AppTestCase;
import com.norvevio.blackdating.utils.HttpUtils;
import com.norvevio.blackdating.utils.NotificationUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/**
 * A push as Firebase Cloud Messaging delivers it to the app's messaging service, shown as a
 * notification, and its tap.
 */
public class PushNotificationTest extends AppTestCase {

    /**
     * Hands the push's data to FCMMessagingService as FCM's receiver does and answers the
     * notification it shows under the push's type.
     */
    private static Notification push(String fromUserId, String fromUserName, String chatRoomId, String message, int pushType) {
        // Every value goes in as a string extra, pushType included, and google.message_id gets a
        // fresh value from nanoTime so each push has its own message id.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("google.message_id", "0:" + System.nanoTime())
                .putExtra("fromUserId", fromUserId).putExtra("fromUserName", fromUserName)
                .putExtra("chatRoomId", chatRoomId).putExtra("message", message)
                .putExtra("pushType", String.valueOf(pushType));
        // handleIntent runs the service's own message handling on the test thread with these
        // extras, as FCM's receiver would hand them over.
        Robolectric.setupService(FCMMessagingService.class).handleIntent(intent);
        Context context = RuntimeEnvironment.getApplication();
        // pushType is used as the notification id here, so this answers null if the service posted
        // under another id.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(pushType);
    }

    /**
     * Taps the notification: MainActivity gets its intent; answers what MainActivity then starts.
     */
    private static Intent tap(Notification notification) {
        // getSavedIntent is the intent the PendingIntent wraps, so starting MainActivity with it
        // stands in for the tap.
        MainActivity main = start(MainActivity.class, shadowOf(notification.contentIntent).getSavedIntent());
        return nextStarted(main);
    }

    @Test
    public void pushShowsANotificationWhoseTapOpensThatChat() throws Exception {
        UserInfoBean writer = signUp(unique("writer"), "secret1");
        signUp(unique("reader"), "secret1");
        String writerId = writer.getData().getUserId();
        // The room id is read from the writer's profile on the server, so the push names the room
        // that the tap is expected to open.
        String room = RestClient.getProfileInfo(writerId).execute().body().getData().getChatRoomId();

        Notification shown = push(writerId, writer.getData().getUserName(), room, "Are you free tonight?", 1);
        // contentView is the notification's custom layout; applying it inflates real views so the
        // message field can be read.
        View content = shown.contentView.apply(RuntimeEnvironment.getApplication(), null);
        assertEquals("Are you free tonight?", text(content, R.id.message));

        Intent chat = tap(shown);
        // The tap must lead to ConversationActivity for the pushed room, and once started that
        // screen shows the writer's name as its title.
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(room, chat.getStringExtra("INTENT_CHAT_ROOM_ID"));
        ConversationActivity conversation = start(ConversationActivity.class, chat);
        assertEquals(writer.getData().getUserName(), text(conversation.getWindow().getDecorView(), R.id.tvTitle));
    }

    @Test
    public void pushOfTypeFourOpensTheMainScreenWithoutAChat() throws Exception {
        UserInfoBean writer = signUp(unique("liker"), "secret1");
        signUp(unique("liked"), "secret1");

        // Type 4 is sent with an empty room; after its tap MainActivity starts nothing further, so
        // tap answers null.
        Notification shown = push(writer.getData().getUserId(), writer.getData().getUserName(), "", "Someone likes you", 4);
        assertNull(tap(shown));
    }

    /**
     * An avatar served in chunks, with no Content-Length, as image hosts often send it.
     */
    @Test
    public void aChunkedAvatarIsLoaded() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 8 image encoded as PNG in memory gives real image bytes for the server to send.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        MockWebServer images = new MockWebServer();
        // setChunkedBody sends the bytes in 64-byte chunks with chunked transfer encoding, so
        // getBitmap receives no Content-Length header.
        images.enqueue(new MockResponse().setHeader("Content-Type", "image/png")
                .setChunkedBody(new Buffer().write(png.toByteArray()), 64));
        images.start();
        try {
            assertNotNull(HttpUtils.getBitmap(images.url("/avatar.png").toString()));
        } finally {
            images.shutdown();
        }
    }

    /**
     * A notification with two buttons is posted into a channel that exists.
     */
    @Test
    public void aNotificationWithButtonsIsPostedIntoAChannel() {
        Context context = RuntimeEnvironment.getApplication();
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class),
                PendingIntent.FLAG_IMMUTABLE);
        // The id 7 given to the constructor is the id the notification is read back under; one
        // PendingIntent serves both buttons.
        new NotificationUtils(context, 7).notify_button(R.mipmap.ic_launcher, 0, "Later", open, 0, "Open", open,
                "New message", "Bob", "Are you free tonight?", false, false, false);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(7);
        // The notification must name a channel, and that channel must be registered with the
        // manager, not just named.
        assertNotNull(shown.getChannelId());
        assertNotNull(manager.getNotificationChannel(shown.getChannelId()));
    }
}
