/*
 * Tests what a launch of MainActivity leaves behind and the values the game reads right after it.
 * These are receivers for battery and package events, a device id, a Facebook callback manager,
 * deep-link data, the battery level, and the receiver removed on destroy. registered() scans every
 * receiver in the shadow application for a filter with the given action.
 */
package com.miberia.loa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

// Jobs 1 to 4 and 19: start, battery, deep link, device id, stop. Each test class runs in a new
// JVM (see pom.xml), as each start of the game is a new process.
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * True if any receiver registered right now has a filter that lists the action.
	 */
	static boolean registered(String action) {
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (w.getIntentFilter().hasAction(action))
				return true;
		}
		return false;
	}

	@Test
	public void onCreateRunsWhole() {
		Host.launch("loa://open?room=7&code=abc");
		assertTrue(registered(Intent.ACTION_BATTERY_CHANGED));
		assertTrue(registered(Intent.ACTION_PACKAGE_ADDED));
		assertTrue(registered(Intent.ACTION_PACKAGE_REPLACED));
		assertFalse(MainActivity.GetDeviceUUID().isEmpty());
		assertNotNull(FacebookHandle.callbackmanager);
		// Only the query part of the deep link, the text after ?, is returned.
		assertEquals("room=7&code=abc", MainActivity.GetSchemeData());
	}

	@Test
	public void batteryIsTheRawLevelOfTheLastBroadcast() {
		Host.launch(null);
		// Reads -100 before any battery broadcast has arrived.
		assertEquals(-100, MainActivity.GetBattery());
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 40).putExtra("scale", 200));
		shadowOf(Looper.getMainLooper()).idle();
		// Level 40 on a scale of 200 still reads as 40, so the raw level is kept rather than a
		// percentage.
		assertEquals(40, MainActivity.GetBattery());
		assertEquals(40, MainActivity.SDKGetBattery());
	}

	@Test
	public void deepLinkIsReadOnce() {
		ActivityController<MainActivity> game = Host.launch("loa://open?room=1");
		assertEquals("room=1", MainActivity.GetSchemeData());
		// The data is handed out once; a second read gives the empty string until a new link
		// arrives.
		assertEquals("", MainActivity.GetSchemeData());
		// A link delivered to the running activity replaces the old one and again reads only once.
		game.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("loa://join?team=red")));
		assertEquals("team=red", MainActivity.GetSchemeData());
		assertEquals("", MainActivity.GetSchemeData());
	}

	@Test
	public void deviceIdStaysAfterANewStart() {
		ActivityController<MainActivity> game = Host.launch(null);
		String id = MainActivity.GetDeviceUUID();
		assertFalse(id.isEmpty());
		assertEquals(id, MainActivity.GetDeviceUUID());
		game.pause().stop().destroy();
		// The id survives destroying the activity and launching it again in the same JVM.
		Host.launch(null);
		assertEquals(id, MainActivity.GetDeviceUUID());
	}

	@Test
	public void stopUnregistersTheBatteryReceiver() {
		ActivityController<MainActivity> game = Host.launch(null);
		game.pause().stop().destroy();
		// Destroying the activity must remove the battery receiver.
		assertFalse(registered(Intent.ACTION_BATTERY_CHANGED));
	}
}
