/*
 * Tests MainActivity's permission calls by name. CheckHasPermission is checked against permissions
 * granted through the shadow application. ApplyPermission is checked against the request Android
 * records, which Host.answer then answers. Each known name maps to a request code and a list of
 * Android permissions. The answer reaches Unity as NoticePermissionResult with success or failed
 * and the name; an unknown name gets errorPermission.
 */
package com.miberia.loa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

// Job 9: permissions, checked, requested, and answered as Android answers a request.
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
	MainActivity game;

	@Before
	public void start() {
		game = Host.launch(null).get();
	}

	@Test
	public void checkHasPermission() {
		// Nothing is granted yet, so store is false.
		assertFalse(MainActivity.CheckHasPermission("store"));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
		assertTrue(MainActivity.CheckHasPermission("internet"));
		assertTrue(MainActivity.CheckHasPermission("store"));
		assertTrue(MainActivity.CheckHasPermission("microphone"));
		// camera is false because CAMERA is not among the granted permissions.
		assertFalse(MainActivity.CheckHasPermission("camera"));
	}

	@Test
	public void applyPermissionAnswersEachName() {
		// Each row holds the name, the request code Android must see, and then the permissions
		// requested, in order.
		String[][] names = {
				{"internet", "2", Manifest.permission.INTERNET},
				{"store", "3", Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
				{"microphone", "10", Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS}};
		for (String[] name : names) {
			for (boolean grant : new boolean[]{true, false}) {
				MainActivity.ApplyPermission(name[0]);
				// A denial fails only the last permission, as Host.answer does, and must still
				// report failed.
				ShadowActivity.PermissionsRequest request = Host.answer(game, grant);
				assertEquals(Integer.parseInt(name[1]), request.requestCode);
				assertArrayEquals(Arrays.copyOfRange(name, 2, name.length), request.requestedPermissions);
				String result = (grant ? "success&" : "failed&") + name[0];
				assertEquals("UnityListener.NoticePermissionResult(" + result + ")", Host.last());
			}
		}
		// camera has no mapping, so errorPermission arrives at once with nothing left to answer.
		MainActivity.ApplyPermission("camera");
		assertEquals("UnityListener.NoticePermissionResult(errorPermission)", Host.last());
	}

	@Test
	public void codesZeroAndOneGoToThePendingHandle() {
		// Tools.GetPermisstion asks with code 1. Its result goes to the pending
		// permissionRequestHandle: a denial sends denied and a grant sends success. After the
		// grant the handle is null.
		Tools.GetPermisstion(game);
		assertEquals(1, Host.answer(game, false).requestCode);
		assertEquals("UnityListener.NoticeSaveResult(denied)", Host.last());
		Host.answer(game, true);
		assertEquals("UnityListener.NoticeSaveResult(success)", Host.last());
		assertNull(MainActivity.permissionRequestHandle);
	}
}
