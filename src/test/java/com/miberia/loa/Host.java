package com.miberia.loa;

import android.content.Intent;
import android.net.Uri;

import com.facebook.internal.FacebookInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

// Android's part, as a device does it: shared storage, the manifest's Facebook init provider, then
// the launch of MainActivity (with a deep link when one is given).
class Host {
	static ActivityController<MainActivity> launch(String link) {
		ShadowEnvironment.addExternalDir("sdcard");
		Robolectric.setupContentProvider(FacebookInitProvider.class);
		Intent intent = new Intent(Intent.ACTION_VIEW, link == null ? null : Uri.parse(link));
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	// What the game has received so far, as the UnityPlayer stand-in logs it.
	static List<String> unity() {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			messages.add(item.msg);
		}
		return messages;
	}

	static String last() {
		List<String> messages = unity();
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}
}
