package com.norvevio.blackdating.push;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.norvevio.blackdating.utils.HttpUtils;
import com.norvevio.blackdating.utils.NotificationUtils;

import java.util.Map;

/**
 * Receives the app's pushes from Firebase Cloud Messaging and shows each one with
 * NotificationUtils. The push's data carries fromUserId, fromUserName, chatRoomId, message,
 * title (the sender's avatar url) and pushType.
 */
public class FCMMessagingService extends FirebaseMessagingService {

    /**
     * Runs on the service's worker thread, so the avatar can be downloaded here.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String title = data.get("title");
        Bitmap avatar = TextUtils.isEmpty(title) ? null : HttpUtils.getBitmap(title);
        String pushType = data.get("pushType");
        NotificationUtils.showNotification(data.get("fromUserId"), data.get("fromUserName"), avatar,
                data.get("chatRoomId"), data.get("message"), title,
                TextUtils.isEmpty(pushType) ? 0 : Integer.parseInt(pushType));
    }
}
