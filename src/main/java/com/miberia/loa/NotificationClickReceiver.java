/*
 * Handles taps on push notifications by starting MainActivity. FLAG_ACTIVITY_NEW_TASK is required
 * because a receiver's context is not an activity, and the notification's extras are not passed
 * on.
 */
package com.miberia.loa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationClickReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("FireBase Notice","click notice");
        Intent launchIntent = new Intent(context, MainActivity.class);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launchIntent);
    }
}
