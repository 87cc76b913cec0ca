/*
 * Checks MainActivity's static device helpers after a launch: memory figures against the JVM's
 * Runtime, a host name lookup, a clipboard copy read back through ClipboardManager, and whether a
 * package is installed.
 */
package com.miberia.loa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Jobs 5 to 8: memory, name lookup, clipboard, app present.
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

	@Before
	public void start() {
		// Launches MainActivity before each test, so the static calls below run against a started
		// game.
		Host.launch(null);
	}

	@Test
	public void memoryIsTheRuntimes() {
		Runtime runtime = Runtime.getRuntime();
		assertEquals(runtime.maxMemory(), MainActivity.GetMaxMemory());
		long total = MainActivity.GetTotalMemory();
		// Total and free memory change as the heap grows, so only their bounds are checked: total
		// is at most the max, and free is at most the Runtime's current total.
		assertTrue(total > 0 && total <= runtime.maxMemory());
		long free = MainActivity.GetFreeMemory();
		assertTrue(free > 0 && free <= runtime.totalMemory());
	}

	@Test
	public void nameLookup() {
		String address = MainActivity.GetIpv6("localhost");
		// localhost may resolve to the IPv4 or the IPv6 loopback, so either form passes. If it
		// fails, the address itself is the assertion message.
		assertTrue(address, "127.0.0.1".equals(address) || address.startsWith("0:0:0:0:0:0:0:1"));
		// Names under .invalid never resolve, so this lookup must give null.
		assertNull(MainActivity.GetIpv6("no-such-host.invalid"));
	}

	@Test
	public void copyTextToClipboard() {
		MainActivity.CopyTextToClipboard("room 7, code abc");
		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("room 7, code abc", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void checkApkExist() {
		// The test's own package counts as installed; an unknown name and the empty string do not.
		assertTrue(MainActivity.CheckApkExist("com.miberia.loa"));
		assertFalse(MainActivity.CheckApkExist("com.example.unknown"));
		assertFalse(MainActivity.CheckApkExist(""));
	}
}
