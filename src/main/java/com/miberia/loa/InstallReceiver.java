/*
 * Hands each received broadcast, unchanged, to a new Adjust referrer receiver.
 */
package com.miberia.loa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.adjust.sdk.AdjustReferrerReceiver;

public class InstallReceiver extends BroadcastReceiver {
   // Passes the install referrer broadcast on to Adjust.
   public  void onReceive(Context context, Intent intent) {
       // Created per call, so nothing is kept between broadcasts.
       AdjustReferrerReceiver adjustReceiver = new AdjustReferrerReceiver();
       adjustReceiver.onReceive(context,intent);
   }
}
