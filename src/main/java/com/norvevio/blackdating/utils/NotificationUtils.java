/*
 * Posts app notifications through two paths. An instance holds one NotificationCompat builder and
 * one notification id: notify_button fills the builder via setCompatBuilder, adds two action
 * buttons and posts through sent, so each post from the same instance replaces the one shown
 * before. The static showNotification builds its own notification for a push message, draws it
 * with a custom RemoteViews layout and attaches a PendingIntent that opens MainActivity with the
 * chat details in a Bundle. Both paths post on the channel whose id is the app_name string.
 */
package com.norvevio.blackdating.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.norvevio.blackdating.MainActivity;
import com.norvevio.blackdating.R;
import com.norvevio.blackdating.app.TgerApp;
import com.galbeto.datinglibrary.config.FCMMessageConstant;

import java.io.File;
import java.util.Calendar;
import java.util.Random;

/**
 *
 * 1作用：显示自定义通知（普通，带按钮）
 */
public class NotificationUtils {
    /**
     * Set to the uptime in milliseconds, cast to int, at construction and again on each
     * notify_button call.
     */
    int requestCode = (int) SystemClock.uptimeMillis();
    /**
     * Set once in the constructor; sent posts every notification of this instance under it.
     */
    private int NOTIFICATION_ID;
    private static final int FLAG = Notification.DEFAULT_LIGHTS;
    private Context mContext;
    private NotificationManager nm;
    private NotificationCompat.Builder cBuilder;
    private Notification.Builder nBuilder;
    private Notification notification;

    public NotificationUtils(Context context, int notification_id) {
        NOTIFICATION_ID = notification_id;
        mContext = context;
        nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8.0 a notification needs an existing channel. This is showNotification's
        // channel, made here with its importance and lock-screen rule when it does not exist yet.
        String channelId = mContext.getString(R.string.app_name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && nm.getNotificationChannel(channelId) == null) {
            NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            nm.createNotificationChannel(channel);
        }
        cBuilder = new NotificationCompat.Builder(mContext, channelId);
    }

    /**
     * Writes the shared content fields into cBuilder; because the builder lives as long as the
     * instance, each call overwrites the previous values rather than starting from an empty
     * builder.
     */
    private void setCompatBuilder(PendingIntent pendingIntent, int smallIcon, String tickerText,
                                  String title, String content, boolean isSound, boolean isShock, boolean isLights) {
        cBuilder.setContentIntent(pendingIntent);
        cBuilder.setSmallIcon(smallIcon);
        cBuilder.setTicker(tickerText);
        cBuilder.setContentTitle(title);
        cBuilder.setContentText(content);
        cBuilder.setWhen(System.currentTimeMillis());
        cBuilder.setAutoCancel(true);
        cBuilder.setPriority(Notification.PRIORITY_MAX);
        // The defaults form a bitmask: with isSound and isLights true and isShock false it becomes
        // DEFAULT_SOUND | DEFAULT_LIGHTS; with all three false it stays 0, so the notification
        // uses none of the system sound, vibration or light.
        int defaults = 0;
        if (isSound == true) {
            defaults = defaults | Notification.DEFAULT_SOUND;
        }
        if (isShock == true) {
            defaults = defaults | Notification.DEFAULT_VIBRATE;
        }
        if (isLights == true) {
            defaults = defaults | Notification.DEFAULT_LIGHTS;
        }
        cBuilder.setDefaults(defaults);
    }

    /**
     * 带两个按钮的通知，点击通知时使用第二个按钮的PendingIntent
     */
    public void notify_button(int smallIcon, int actionIcon1, String actionText1, PendingIntent pendingIntent1,
                              int actionIcon2, String actionText2, PendingIntent pendingIntent2,
                              String tickerText, String title, String content,
                              boolean isSound, boolean isShock, boolean isLights) {
        requestCode = (int) SystemClock.uptimeMillis();
        // Tapping the notification body fires pendingIntent2, the same intent as the second button.
        setCompatBuilder(pendingIntent2, smallIcon, tickerText, title, content, isSound, isShock, isLights);
        // The builder is kept between calls, so the buttons of an earlier call are dropped first.
        cBuilder.clearActions();
        cBuilder.addAction(actionIcon1, actionText1, pendingIntent1);
        cBuilder.addAction(actionIcon2, actionText2, pendingIntent2);
        sent();
    }

    // 发送通知
    private void sent() {
        // Building from the kept builder picks up everything the last setCompatBuilder and
        // addAction calls left in it.
        notification = cBuilder.build();
        nm.notify(NOTIFICATION_ID, notification);
    }

    // 清除所有通知
    public void clear() {
        // Cancels every notification this app has posted, including those from showNotification,
        // not only this instance's id.
        nm.cancelAll();
    }

    /**
     * google 后台通知
     *
     * @param imageBitMap
     * @param pushType
     */
    public static void showNotification(String fromUserId, String fromUserName, Bitmap imageBitMap, String chatRoomId, String strMessage, String strTitle, int pushType) {
        // Uses the application-wide context from TgerApp, so the method needs no context from its
        // caller.
        Context mContext = TgerApp.getContext();
        Resources resources = mContext.getResources();
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        Log.i("showNotification", "userId:" + fromUserId + ",userName:" + fromUserName + ",chatRoomId:" + chatRoomId + ",strMessage:" + strMessage + ",pushType:" + pushType);
        String id = resources.getString(R.string.app_name);
        // This value is the channel's display name, not its id; the id is the app_name string, and
        // setName below replaces this name with app_name as well.
        String CHANNEL_ID = "channelName";
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(id, CHANNEL_ID, importance);
            channel.setBypassDnd(true); //设置通知渠道能够绕过dnd【请勿打扰】的权限
            channel.canBypassDnd();
            //锁屏不显示通知
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            //渠道的解释
            channel.setDescription(mContext.getResources().getString(R.string.app_name));
            channel.setLightColor(Color.GREEN);
            channel.setName(resources.getString(R.string.app_name));
            //显示角标
            channel.setShowBadge(true);
            // Same id as the constructor's channel, so both paths post to one channel.
            notificationManager.createNotificationChannel(channel);
        }
        Notification notification;
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext, resources.getString(R.string.app_name));
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);//小图标一定要设置，大图标如果没设置，则是默认图标
        mBuilder.setColor(Color.TRANSPARENT);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher));
        // Built now only to get the Notification object; its view, sound, time, tap intent and
        // flags are then assigned directly to its fields below.
        notification = mBuilder.build();

        RemoteViews remoteView = new RemoteViews(mContext.getPackageName(), R.layout.notification);
        remoteView.setImageViewResource(R.id.icon_push, R.mipmap.ic_launcher);
        remoteView.setTextViewText(R.id.subject, id);
        // Without a bitmap, notification_head keeps whatever image the layout gives it.
        if (imageBitMap != null) {
            remoteView.setImageViewBitmap(R.id.notification_head, imageBitMap);
        }
        remoteView.setTextViewText(R.id.message, strMessage);
        remoteView.setViewVisibility(R.id.subtitle, View.GONE);
        // Minutes are zero-padded but hours are not: at 9:05 minute is 5, minuteText becomes "05"
        // and tv_Time reads "9:05"; at 14:30 it reads "14:30".
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        String minuteText = minute + "";
        if (minute < 10) {
            minuteText = 0 + minuteText;
        }
        remoteView.setTextViewText(R.id.tv_Time, Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + ":" + minuteText);

        Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
        notificationIntent.setAction(Intent.ACTION_VIEW);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        notificationIntent.setClass(mContext, MainActivity.class);
        // Push type 4 opens MainActivity with no Bundle; every other type carries one.
        if (pushType != 4) {
            Bundle bundle = new Bundle();
            // Null or empty strings are left out, so the receiver finds the key missing rather
            // than empty; the push type is always put. strTitle is stored under the avatar-URL
            // key.
            if (!TextUtils.isEmpty(fromUserId))
                bundle.putString("INTENT_CHAT_USER_ID", fromUserId);
            if (!TextUtils.isEmpty(strTitle))
                bundle.putString("INTENT_CHAT_CHAT_AVATAR_URL", strTitle);
            if (!TextUtils.isEmpty(fromUserName))
                bundle.putString("INTENT_CHAT_CHAT_USER_NAME", fromUserName);
            if (!TextUtils.isEmpty(chatRoomId))
                bundle.putString("INTENT_CHAT_ROOM_ID", chatRoomId);
            bundle.putInt("INTENT_CHAT_PUSH_TYPE", pushType);
            notificationIntent.putExtra(FCMMessageConstant.BUNDLE_EXTRA, bundle);
        }
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If the request code and intent matched an earlier notification still on screen,
            // FLAG_UPDATE_CURRENT would overwrite that notification's extras too; a random code
            // normally keeps each one separate. FLAG_IMMUTABLE is only added from API 23, where it
            // exists.
            pendingIntent = PendingIntent.getActivity(mContext, new Random().nextInt(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);//随机requestCode用来区分PendingIntent
        } else {
            pendingIntent = PendingIntent.getActivity(mContext, new Random().nextInt(), notificationIntent, 0);
        }
        // The collapsed and the expanded view show the same RemoteViews layout.
        notification.contentView = remoteView;
        notification.bigContentView = remoteView;
        // These assignments replace what the builder set: defaults ends up holding only the system
        // sound, and flags only FLAG_AUTO_CANCEL.
        notification.defaults = Notification.DEFAULT_SOUND;   //这里默认系统声音
        notification.when = System.currentTimeMillis();
        notification.contentIntent = pendingIntent;
        notification.flags = Notification.FLAG_AUTO_CANCEL;//可以被删除
        // pushType is also the notification id, so a new push of the same type replaces the one
        // shown, while pushes of different types stack.
        notificationManager.notify(pushType, notification);
    }

    /**
     * 下载的回调接口
     */
    public interface DownLoadListener {

        /**
         * Callback pair for a download: OnSuccess receives the resulting File, onFailure the
         * Throwable that ended it.
         */
        void OnSuccess(File file);

        void onFailure(Throwable e);
    }
}
