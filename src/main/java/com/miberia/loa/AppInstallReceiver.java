package com.miberia.loa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.unity3d.player.UnityPlayer;

/**
 * Tells Unity when a package is added or replaced, for example after InstallAPK.
 */
public class AppInstallReceiver extends BroadcastReceiver {

	public void registerReceiver(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		filter.addDataScheme("package");
		context.registerReceiver(this, filter);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The data is package:<package name>.
		String packageName = intent.getData().getSchemeSpecificPart();
		UnityPlayer.UnitySendMessage(Tools.UnitySendMessageListener, "NoticeInstallResult", "success&" + packageName);
	}
}
