package com.miberia.loa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

// Job 1: Android launches MainActivity and its onCreate runs whole.
@RunWith(RobolectricTestRunner.class)
public class StartTest {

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
		assertEquals("room=7&code=abc", MainActivity.GetSchemeData());
	}
}
