package com.miberia.loa;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.facebook.internal.FacebookInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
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

	// Android's answer to the last permission request: every permission granted, or the last one denied.
	static ShadowActivity.PermissionsRequest answer(MainActivity game, boolean grant) {
		ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
		int[] results = new int[request.requestedPermissions.length];
		Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
		if (!grant)
			results[results.length - 1] = PackageManager.PERMISSION_DENIED;
		game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
		return request;
	}

	// A PNG photo in the game's files.
	static File photo(MainActivity game) throws Exception {
		File photo = new File(game.getFilesDir(), "shot.png");
		Files.copy(Paths.get("src/main/res/drawable/ic_stat_ic_notification_large.png"), photo.toPath());
		return photo;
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
