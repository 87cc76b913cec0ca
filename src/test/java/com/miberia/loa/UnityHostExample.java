/*
 * Launches MainActivity with a deep link, then makes the calls the game would make. Each result is
 * printed together with the Unity messages that call caused. print() shows only the messages added
 * since the previous print, using seen as the start index.
 */
package com.miberia.loa;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

// The start: Android (Robolectric) launches the plug-in, and this class does the game's part.
// Not in the default test run; run it with: mvn -q test -Dtest=UnityHostExample
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	/**
	 * Count of Unity messages already printed; the next print starts listing at this index.
	 */
	private int seen = 0;

	private void print(String call, Object answer) {
		System.out.println(call + " -> " + answer);
		List<String> messages = Host.unity();
		for (String message : messages.subList(seen, messages.size())) {
			System.out.println("  UnitySendMessage " + message);
		}
		seen = messages.size();
	}

	@Test
	public void run() {
		Host.launch("loa://open?room=7");
		print("GetBattery()", MainActivity.GetBattery());
		// A battery broadcast with a level but no scale; the next print shows what GetBattery then
		// returns.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 87));
		shadowOf(Looper.getMainLooper()).idle();
		print("GetBattery() after a battery broadcast", MainActivity.GetBattery());
		print("GetSchemeData()", MainActivity.GetSchemeData());
		// A second call shows that the link is handed out only once.
		print("GetSchemeData() again", MainActivity.GetSchemeData());
		print("GetDeviceUUID()", MainActivity.GetDeviceUUID());
		print("GetOBBDir()", MainActivity.GetOBBDir());
		print("CheckHasPermission(\"store\")", MainActivity.CheckHasPermission("store"));
		// ApplyPermission returns nothing, so its answer is the Unity message that print lists
		// under it.
		MainActivity.ApplyPermission("camera");
		print("ApplyPermission(\"camera\")", "(no return value)");
	}
}
