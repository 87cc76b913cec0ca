/*
 * Turns each received Firebase Cloud Messaging message into a system notification.
 * onMessageReceived logs the sender, the data pairs and any notification payload. It takes the
 * title and body from that payload, or falls back to fixed defaults, and passes them to
 * CreateNotice both directly and as title and content extras. CreateNotice sets up the channel and
 * group on Android O and later, builds the notification with the app's icons, and makes a tap
 * broadcast an intent carrying those extras to NotificationClickReceiver. Every message posts
 * under one notification id, so a newer one replaces any still shown.
 */
package com.miberia.loa;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.d("Firebase","收到推送" + remoteMessage.getFrom());
        // The data map pairs are only logged; they never reach the notification.
        if (remoteMessage.getData() !=null){
            Log.d("Firebase","data::");
            for (Map.Entry<String,String> entry : remoteMessage.getData().entrySet()){
                Log.d("Firebase","data:"+entry.getKey()+"       value:" + entry.getValue());
            }
        }
        // These defaults are used when the message has no notification payload, as with a
        // data-only message.
        String title = "Legend of Ace";
        String body = "It's time to play game~";
        if (remoteMessage.getNotification() !=null){
            Log.d("Firebase","notification::");
            Log.d("Firebase","title:"+remoteMessage.getNotification().getTitle()+"       body:" + remoteMessage.getNotification().getBody());
             // A notification payload replaces both defaults, even when its title or body is null.
             title = remoteMessage.getNotification().getTitle();
             body = remoteMessage.getNotification().getBody();
        }

        Map<String,String> map = new HashMap<>();
        map.put("title",title);
        map.put("content",body);
        CreateNotice(this, map, title,body);
    }

    public void CreateNotice(Context context,Map<String,String> params ,String title, String text){
        Log.d(MainActivity.TAG,"准备创建一个通知");
        String notificat_channel_id = "sgty_channel_id";
        String notificat_channel_name = "LegendOfLoa";
        String notificat_channel_group_id = "sgty_channel_group";


        Log.d(MainActivity.TAG,"创建一个NotificationChannel");
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From Android O a notification needs a channel. Creating the same channel id on every
        // message is harmless, because the system keeps the existing channel and its user
        // settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(notificat_channel_id, notificat_channel_name, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
            NotificationChannelGroup notificationChannelGroup = new NotificationChannelGroup(notificat_channel_group_id, notificat_channel_name);
            notificationManager.createNotificationChannelGroup(notificationChannelGroup);
            builder = new Notification.Builder(context, notificat_channel_id);
        } else {
            builder = new Notification.Builder(context);
        }

        // From Android M the small icon can be built from a Bitmap through Icon. Earlier releases
        // need a drawable resource id looked up by name, and getIdentifier returns 0 when no such
        // resource exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.setSmallIcon(Icon.createWithBitmap(Tools.getAppIcon(context,"ic_stat_ic_notification_small")));// 设置状态栏中的小图标,小屏幕可见
        } else {
            int id=getResources().getIdentifier("ic_stat_ic_notification_small","drawable",getApplicationInfo().packageName);
            builder.setSmallIcon(id);// 设置状态栏中的小图标,小屏幕可见
        }
        builder.setLargeIcon(Tools.getAppIcon(context,"ic_stat_ic_notification_large"));

        builder.setContentTitle(title);// 设置下拉状态栏的标题
        builder.setContentText(text);// 设置下拉状态栏的详细描述
        builder.setWhen(System.currentTimeMillis());// 设置创建通知的时间
        // DEFAULT_ALL asks for the default sound, vibration and lights together.
        builder.setDefaults(Notification.DEFAULT_ALL);
        // Auto-cancel removes the notification once the user taps it.
        builder.setAutoCancel(true);
        // The tap goes to a broadcast receiver, not straight to an activity, and params are copied
        // into the intent as extras.
        Intent intent = new Intent(context,NotificationClickReceiver.class);
        for (Map.Entry<String,String> next: params.entrySet()){
            intent.putExtra(next.getKey(),next.getValue());
        }
        // Intents that differ only in their extras count as the same PendingIntent, so with
        // request code 0 and no flags an existing one is reused with its original extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,0,intent,0);

        builder.setContentIntent(pendingIntent);

        // With the fixed id 124, each new notification replaces the previous one instead of
        // stacking beside it.
        notificationManager.notify(124, builder.build());// 发送通知
        Log.d(MainActivity.TAG,"发送通知");
    }

    /**
     * Returns the app's launcher icon as a Drawable, taken from this package's ApplicationInfo.
     */
    public Drawable GetIconId() {
        ApplicationInfo applicationInfo = getApplicationInfo();
        return getPackageManager().getApplicationIcon(applicationInfo);
    }
}
