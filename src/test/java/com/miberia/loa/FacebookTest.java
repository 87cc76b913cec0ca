/*
 * Drives MainActivity's Facebook share and invite calls through the SDK and checks what reaches
 * Unity. For a share, the test takes the activity the SDK started for a result, builds a reply
 * intent with NativeProtocol and feeds it back through the shadow activity. An error reply and a
 * cancel reply must map to two different NoticeShareResult arguments. For an invite that cannot
 * show, the only trace is a log line under the Invite tag.
 */
package com.miberia.loa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.internal.NativeProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

// Jobs 15 and 16: share a photo and invite, through the real Facebook SDK without the Facebook
// app. FacebookActivity's result is handed back as it would give it.
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

	@Test
	public void sharePhotoAnswersTheDialogsResult() throws Exception {
		MainActivity game = Host.launch(null).get();
		File photo = Host.photo(game);
		ShadowActivity android = shadowOf(game);

		MainActivity.SDKSharePhoto(photo.getPath());
		ShadowActivity.IntentForResult request = android.getNextStartedActivityForResult();
		assertEquals(64207, request.requestCode);
		// The result intent is built from the request's own intent, so the SDK matches it to the
		// share it has pending.
		Intent error = NativeProtocol.createProtocolResultIntent(request.intent, null,
				NativeProtocol.getExceptionFromErrorData(NativeProtocol.getMethodArgumentsFromIntent(request.intent)));
		android.receiveResult(request.intent, Activity.RESULT_CANCELED, error);
		assertEquals("UnityListener.NoticeShareResult(error)", Host.last());

		// A second share makes a new request; replying with the cancel exception must report
		// cancle rather than error.
		MainActivity.SDKSharePhoto(photo.getPath());
		request = android.getNextStartedActivityForResult();
		Intent cancel = NativeProtocol.createProtocolResultIntent(request.intent, null, new FacebookOperationCanceledException());
		android.receiveResult(request.intent, Activity.RESULT_CANCELED, cancel);
		assertEquals("UnityListener.NoticeShareResult(cancle)", Host.last());
	}

	@Test
	public void inviteLogsWhenMessengerCantShow() {
		Host.launch(null);
		MainActivity.Invite("https://example.com/join?room=7");
		// The first log under the Invite tag carries the message.
		assertEquals("can not show", ShadowLog.getLogsForTag("Invite").get(0).msg);
		// No Unity message at all is sent when the dialog cannot show.
		assertTrue(Host.unity().isEmpty());
	}
}
