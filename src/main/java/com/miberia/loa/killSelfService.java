/*
 * Service that relaunches an app after a delay. onStartCommand reads the package name and delay
 * from the intent sent by Tools.restartAPP and posts a runnable. That runnable starts the
 * package's launch intent, then stops the service.
 */
package com.miberia.loa;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class killSelfService extends Service {
	private static long stopDelayed = 1000;
	private String PackageName;
	Runnable runnable = new Runnable() {
		public void run() {
			Intent intentNew = getPackageManager().getLaunchIntentForPackage(PackageName);
			startActivity(intentNew);
			stopSelf();
		}
	};
	private Handler handler = new Handler();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart after the system killed this process brings no intent: nothing to relaunch.
		if (intent == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		// Falls back to 1000 ms when the intent has no Delayed extra.
		stopDelayed = intent.getLongExtra("Delayed", 1000);
		PackageName = intent.getStringExtra("PackageName");

		handler.postDelayed(runnable, stopDelayed);

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
