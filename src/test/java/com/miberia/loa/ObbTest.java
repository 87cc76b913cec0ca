/*
 * Tests how MainActivity picks, copies and extracts the OBB file in the directory that GetOBBDir
 * returns, and tests Tools.getFileMD5. Files are written straight into that directory.
 * GetTheLastObbMd5 must name the file for the app's version code or, if there is none, the nearest
 * lower version, and must skip names of other shapes. Extraction runs in the background, so
 * unzipStatus polls the JSON status while Status is 0. A good archive ends at 1; a corrupt entry
 * ends at -1 with an Error text.
 */
package com.miberia.loa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

// Job 14: OBB files, picked, copied, unzipped in the background, and their MD5.
@RunWith(RobolectricTestRunner.class)
public class ObbTest {
	/**
	 * The launched app's OBB directory; every file obb() writes goes there.
	 */
	File obbDir;
	/**
	 * Highest Progress value polled while Status was still 0.
	 */
	double seen;

	@Before
	public void start() {
		Host.launch(null);
		// Grants read permission on shared storage before any OBB call is made.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		obbDir = new File(MainActivity.GetOBBDir());
	}

	File obb(String name, byte[] data) throws Exception {
		// Writes, or replaces, the named file in obbDir and returns it.
		return Files.write(new File(obbDir, name).toPath(), data).toFile();
	}

	// Polls GetUnzipStatus, as the game does, until the extraction ends; seen keeps the highest
	// progress shown before the end.
	JSONObject unzipStatus() throws Exception {
		seen = 0;
		JSONObject status = new JSONObject(MainActivity.GetUnzipStatus());
		// Up to 3000 polls of 5 ms, about 15 seconds, stopping as soon as Status is no longer 0.
		for (int i = 0; i < 3000 && status.getDouble("Status") == 0; i++) {
			seen = Math.max(seen, status.getDouble("Progress"));
			Thread.sleep(5);
			status = new JSONObject(MainActivity.GetUnzipStatus());
		}
		return status;
	}

	@Test
	public void picksTheExactOrTheNearestVersionBelow() throws Exception {
		obb("main.1.com.miberia.loa.obb", new byte[]{1});
		// A lone main.1 file is the one picked.
		assertEquals("main.1.com.miberia.loa.obb", MainActivity.GetTheLastObbMd5());

		// The game at version 12, with no OBB of its own version.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.miberia.loa").versionCode = 12;
		obb("main.10.com.miberia.loa.obb", new byte[]{10});
		obb("main.11.com.miberia.loa.obb", new byte[]{11});
		obb("main.13.com.miberia.loa.obb", new byte[]{13});
		obb("main.12.obb", new byte[]{0});
		obb("main.v12.com.miberia.loa.obb", new byte[]{0});
		// At version 12 the candidates are 10, 11 and 13. 13 is above 12, so 11, the nearest
		// below, wins. main.12.obb and main.v12 lack the expected form and are skipped, even
		// though their names mention 12.
		assertEquals("main.11.com.miberia.loa.obb", MainActivity.GetTheLastObbMd5());

		File out = Files.createTempDirectory("game").toFile();
		// CopyObbFile copies the picked file, version 11's single byte, to Assets.zip in the
		// target directory.
		assertTrue(MainActivity.CopyObbFile(out.getPath()));
		assertArrayEquals(new byte[]{11}, Files.readAllBytes(new File(out, "Assets.zip").toPath()));

		// getFileMD5 hashes a file's bytes to 32 lowercase hex digits; a directory gives null.
		assertEquals("5d41402abc4b2a76b9719d911017c592", Tools.getFileMD5(obb("hello.txt", "hello".getBytes("UTF-8"))));
		assertNull(Tools.getFileMD5(obbDir));
	}

	@Test
	public void unzipReportsRisingProgressUntilDone() throws Exception {
		File zip = new File(obbDir, "main.1.com.miberia.loa.obb");
		// 40 entries of 1 MiB of seeded random bytes, which deflate barely shrinks, make
		// extraction slow enough for the poll to catch a progress strictly between 0 and 1.
		byte[] data = new byte[1 << 20];
		new Random(7).nextBytes(data);
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (int i = 0; i < 40; i++) {
				out.putNextEntry(new ZipEntry("data/part" + i + ".bin"));
				out.write(data);
			}
		}
		assertEquals(zip.getName(), MainActivity.GetTheLastObbMd5());
		File assets = new File(Files.createTempDirectory("game").toFile(), "assets");
		MainActivity.UnZipObbFile(assets.getPath());
		JSONObject status = unzipStatus();
		// seen > 0 shows that progress was reported during the run; seen < 1 shows that it was not
		// reported as complete before the end.
		assertTrue("progress before the end: " + seen, seen > 0 && seen < 1);
		assertEquals(1, status.getDouble("Status"), 0);
		assertEquals(1, status.getDouble("Progress"), 0);
		for (int i = 0; i < 40; i++) {
			assertEquals(data.length, new File(assets, "data/part" + i + ".bin").length());
		}

		// The OBB is overwritten with bytes that are not a zip. Read once without polling, the
		// status is already 1, and the target directory was never created.
		obb("main.1.com.miberia.loa.obb", "not a zip".getBytes("UTF-8"));
		MainActivity.UnZipObbFile(assets.getPath() + "2");
		status = new JSONObject(MainActivity.GetUnzipStatus());
		assertEquals(1, status.getDouble("Status"), 0);
		assertTrue(!new File(assets.getPath() + "2").exists());
	}

	/**
	 * Writes the archive as the version-1 OBB, checks that it is the file picked, extracts it into
	 * a new temp directory and waits for the end.
	 */
	JSONObject unzip(byte[] zip) throws Exception {
		obb("main.1.com.miberia.loa.obb", zip);
		assertEquals("main.1.com.miberia.loa.obb", MainActivity.GetTheLastObbMd5());
		MainActivity.UnZipObbFile(Files.createTempDirectory("game").toString());
		return unzipStatus();
	}

	@Test
	public void unzipEndsOnASmallArchiveAndReportsACorruptEntry() throws Exception {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("assets.txt"));
			out.write("the game's assets".getBytes("UTF-8"));
		}
		assertEquals(1, unzip(zip.toByteArray()).getDouble("Status"), 0);

		// The entry's deflated data starts after the 30-byte local header and its name; 0xff there
		// is a block of an invalid type.
		byte[] corrupt = zip.toByteArray();
		corrupt[30 + "assets.txt".length()] = (byte) 0xff;
		JSONObject status = unzip(corrupt);
		// The damaged entry ends the run with Status -1 and the inflater's message in Error.
		assertEquals(-1, status.getDouble("Status"), 0);
		assertTrue(status.getString("Error"), status.getString("Error").contains("invalid block type"));
	}
}
