/*
 * Tests three flows that end outside the game: saving a photo, installing an APK and restarting
 * the process. Save and install first ask for a permission and report a denial to Unity. Once it
 * is granted, the save reports success, and the install opens the APK through the file provider
 * two seconds later. The package-added broadcast that follows is reported to Unity. Restart kills
 * the process and starts killSelfService, which relaunches MainActivity after the given delay and
 * stops itself.
 */
package com.miberia.loa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

// Jobs 11 to 13: save photo, install APK, restart.
@RunWith(RobolectricTestRunner.class)
public class PhotoInstallRestartTest {
	MainActivity game;
	ShadowApplication host;

	@Before
	public void start() {
		game = Host.launch(null).get();
		host = shadowOf(RuntimeEnvironment.getApplication());
	}

	// MediaStore decodes the photo, which takes Android's real graphics.
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void savePhotoAsksForStorageFirst() throws Exception {
		File photo = Host.photo(game);
		MainActivity.SDKSavePhoto(photo.getPath());
		// Saving asks with request code 1, and the denial is reported as NoticeSaveResult(denied).
		assertEquals(1, Host.answer(game, false).requestCode);
		assertEquals("UnityListener.NoticeSaveResult(denied)", Host.last());
		// WRITE_EXTERNAL_STORAGE is granted in the app as well as in the answer, so the retried
		// save can write.
		host.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Host.answer(game, true);
		assertEquals("UnityListener.NoticeSaveResult(success)", Host.last());
		// A source file that does not exist reports error.
		MainActivity.SDKSavePhoto(new File(game.getFilesDir(), "none.png").getPath());
		assertEquals("UnityListener.NoticeSaveResult(error)", Host.last());
	}

	@Test
	public void installApkViewsItThroughTheFileProvider() throws Exception {
		File apk = new File(game.getFilesDir(), "update.apk");
		Files.write(apk.toPath(), new byte[]{1, 2, 3});
		MainActivity.InstallAPK(apk.getPath());
		// Install asks with request code 0.
		assertEquals(0, Host.answer(game, false).requestCode);
		assertEquals("UnityListener.NoticeInstallResult(denied)", Host.last());

		MainActivity.InstallAPK(apk.getPath());
		Host.answer(game, true);
		// Clears activities started earlier, so the next one taken is the install's view intent.
		host.clearNextStartedActivities();
		// Nothing is started at 1999 ms, and the view appears after one more millisecond, which
		// pins the delay to exactly 2000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
		assertNull(host.getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		Intent view = host.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The APK in getFilesDir() is exposed under the provider's files path, and the intent
		// grants read access to that URI.
		assertEquals("content://com.miberia.loa.fileProvider/files/update.apk", view.getData().toString());
		assertEquals("application/vnd.android.package-archive", view.getType());
		assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

		// AppInstallReceiver, registered at launch, turns a package-added broadcast with a
		// package: URI into success&<package name>.
		game.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.update")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("UnityListener.NoticeInstallResult(success&com.example.update)", Host.last());
	}

	@Test
	public void restartRelaunchesAfterTheDelay() {
		MainActivity.SDKRestart();
		// The restart kills this process and starts killSelfService with the package name and a
		// 1000 ms delay.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		Intent started = host.getNextStartedService();
		assertEquals(killSelfService.class.getName(), started.getComponent().getClassName());
		assertEquals("com.miberia.loa", started.getStringExtra("PackageName"));
		assertEquals(1000L, started.getLongExtra("Delayed", 0));

		// Starts the service by hand with the same intent, as Android would, using start id 1.
		ServiceController<killSelfService> service = Robolectric.buildService(killSelfService.class, started).create().startCommand(0, 1);
		// 999 ms and then 1 ms pin the relaunch to the 1000 ms in the Delayed extra.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
		assertNull(host.getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(MainActivity.class.getName(), host.getNextStartedActivity().getComponent().getClassName());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());

		// The system restarts the sticky service with no intent after killing its process.
		killSelfService restarted = Robolectric.buildService(killSelfService.class).create().get();
		// Given a null intent, the service must stop itself.
		restarted.onStartCommand(null, 0, 2);
		assertTrue(shadowOf(restarted).isStoppedBySelf());
	}
}
