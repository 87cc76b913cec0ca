/*
 * Tests MyFirebaseMessagingService and the install-referrer path. receive() hands a RemoteMessage
 * built from a Bundle to onMessageReceived and reads notification 124 back from the
 * NotificationManager shadow. A data-only message must post a fixed title and text, while the
 * gcm.n keys supply a title and text of their own. The referrer test broadcasts INSTALL_REFERRER
 * to the app's package and looks for the referrer string among Adjust's saved preferences.
 */
package com.miberia.loa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Jobs 17 and 18: a push message becomes notification 124, whose tap opens the game; the install
// referrer reaches Adjust.
@RunWith(RobolectricTestRunner.class)
public class PushReferrerTest {
	Context app = RuntimeEnvironment.getApplication();

	Notification receive(MyFirebaseMessagingService service, Bundle message) {
		service.onMessageReceived(new RemoteMessage(message));
		// Both messages post under id 124, so the second replaces the first, and getNotification
		// returns the latest one.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(124);
	}

	@Test
	public void pushMessagePostsNotification124() throws Exception {
		MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
		Bundle data = new Bundle();
		data.putString("from", "sender");
		data.putString("event", "daily");
		Notification notice = receive(service, data);
		assertEquals("Legend of Ace", notice.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("It's time to play game~", notice.extras.getString(Notification.EXTRA_TEXT));

		// With gcm.n.e, gcm.n.title and gcm.n.body added, the posted notification must take its
		// title and text from those keys.
		data.putString("gcm.n.e", "1");
		data.putString("gcm.n.title", "Boss fight");
		data.putString("gcm.n.body", "Starts in 5 minutes");
		notice = receive(service, data);
		assertEquals("Boss fight", notice.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Starts in 5 minutes", notice.extras.getString(Notification.EXTRA_TEXT));

		// Sending the notification's PendingIntent and running the main looper must start
		// MainActivity.
		notice.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void installReferrerReachesAdjust() {
		Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").setPackage("com.miberia.loa")
				.putExtra("referrer", "utm_source=ads&utm_campaign=winter");
		app.sendBroadcast(referrer);
		shadowOf(Looper.getMainLooper()).idle();
		// The whole preferences map is turned into a string, so the referrer is found whatever key
		// holds it.
		String saved = app.getSharedPreferences("adjust_preferences", Context.MODE_PRIVATE).getAll().toString();
		assertTrue(saved, saved.contains("utm_source=ads&utm_campaign=winter"));
	}
}
