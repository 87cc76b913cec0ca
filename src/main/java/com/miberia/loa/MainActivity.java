/*
 * Hosts the Unity player and exposes static methods that Unity calls for device data, permissions,
 * sharing, HTTP requests, OBB file handling and deep-link data. onCreate stores this activity in
 * the static fields mContext and mActivity. Most bridge methods pass those fields on to Tools,
 * FacebookHandle or Android APIs, so they depend on onCreate having run. A broadcast receiver
 * keeps the battery level in a static field, and the query of the newest intent's URI is held
 * until Unity reads it once. Activity results go to the Facebook callback manager, and permission
 * results go to Unity as NoticePermissionResult messages.
 */
package com.miberia.loa;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.MessagingUnityPlayerActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.OpenUDID.OpenUDID_manager;

public class MainActivity extends MessagingUnityPlayerActivity {
	public static String TAG="sgty";
	public static Tools.PermissionRequestHandle permissionRequestHandle;
	public static final int FILECHOOSER_RESULTCODE = 19238467;
	static Context mContext;
	static Activity mActivity;
	BatteryReceiver batteryReceiver;
	/**
	 * Holds -100 until the first ACTION_BATTERY_CHANGED broadcast arrives, then the raw level
	 * extra from the latest one.
	 */
	static int m_BatteryScale = -100;
	/**
	 * Query part of the most recent deep-link URI; null until one arrives, and set to the empty
	 * string once GetSchemeData has read it.
	 */
	static String schemeData;
	static  AppInstallReceiver appInstallReceiver;



	public static int GetBattery() {
		return m_BatteryScale;
	}
	public static void InstallAPK(String fileName){Tools.installApk(mActivity,fileName);}
	/**
	 * Resolves host through DNS and returns the text form of the address the resolver gives, IPv4
	 * or IPv6; returns null when resolution fails. The call blocks the calling thread while it
	 * waits for the network.
	 */
	public  static String GetIpv6(String host){
		try {
			return InetAddress.getByName(host).getHostAddress();

		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return  null;
	}
	public static void SDKRestart(){ Tools.restartAPP(mActivity);}
	public static void SDKSharePhoto(String path){FacebookHandle.FacebookSharePhoto(mActivity,path);}
	public static int SDKGetBattery() { return m_BatteryScale; }
	public static void SDKSavePhoto(String str){ Tools.SaveImageToPhoto(mActivity, str); }
	public static void CopyTextToClipboard(String str) {
		Tools.CopyTextToClipboard(mActivity, str);
	}

	public static boolean CheckApkExist(String str) {
		return Tools.CheckApkExist(mActivity, str);
	}

	/**
	 * Runs a sync first if OpenUDID_manager reports that it is not initialized yet, then returns
	 * the stored id.
	 */
	public static String GetDeviceUUID() {
		if (OpenUDID_manager.isInitialized() == false)
		{
			OpenUDID_manager.sync(mContext);
		}
		return OpenUDID_manager.getOpenUDID();
	}

	public static void Invite(String url) {
		FacebookHandle.Invite(mActivity,url);
	}

	public static void FacebookLogEvent(String eventName, String itemId, String itemName, String itemNum, String itemPrice ,String currency) {
	}

	public static void SubmitData(String type) {
	}

	public static void Logout() {
	}

	public static void Login() {

	}

	public static boolean IsSdkAccountLogined() {
		return false;
	}

	public static String GetSdkToken() {
		return "";
	}

	public static String GetSdkAccountId() {
		return "";
	}

	/**
	 * type is matched case-sensitively, so only exactly GET or POST dispatches; any other value,
	 * including null, does nothing, and params is used only for POST.
	 */
	public static void HttpRequest(String type, String url, String params, String token)
	{
		if ("GET".equals(type))
		{
			Tools.HttpGet(mActivity, url, token);
		}

		if ("POST".equals(type))
		{
			Tools.HttpPost(mActivity, url, params, token);
		}
	}

	/**
	 * Maps each of Unity's names to one Android permission, and store checks READ_EXTERNAL_STORAGE
	 * alone. Unknown names return false, and a null name throws NullPointerException.
	 */
	public static boolean CheckHasPermission(String permission){
		if(permission.equals("internet"))
			return (ContextCompat.checkSelfPermission(mActivity,
					Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED);
		else if(permission.equals("store")){
			return (ContextCompat.checkSelfPermission(mActivity,
					Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
		}
		else if(permission.equals("microphone")){
			return (ContextCompat.checkSelfPermission(mActivity,
					Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);
		}
		return false;
	}

	/**
	 * Request codes 2, 3 and 10 must match the branches in onRequestPermissionsResult that turn
	 * the answer into a NoticePermissionResult message. An unknown name gets errorPermission at
	 * once, with no request made. Store and microphone each request two permissions, and a denial
	 * of either one reports failure.
	 */
	public static void ApplyPermission(String permission){

		if(permission.equals("internet"))
			ActivityCompat.requestPermissions(mActivity,new String[] {Manifest.permission.INTERNET},2);

		else if(permission.equals("store"))
			ActivityCompat.requestPermissions(mActivity,new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE },3);

		else if(permission.equals("microphone"))
			ActivityCompat.requestPermissions(mActivity,new String[] {Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS },10);

		else
			UnityPlayer.UnitySendMessage(Tools.UnitySendMessageListener,"NoticePermissionResult","errorPermission");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CrashReport.initCrashReport(this, "BUGLY_APP_ID", true);//true为开启BUGLY内置的logcat

		mContext = this;

		//初始化广播接收器
		IntentFilter batteryfilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		batteryReceiver = new MainActivity.BatteryReceiver();
		// Registering for the sticky ACTION_BATTERY_CHANGED broadcast delivers the current battery
		// state right away, so m_BatteryScale is filled soon after start; onDestroy unregisters
		// this receiver.
		this.registerReceiver(batteryReceiver, batteryfilter);

		appInstallReceiver = new AppInstallReceiver();
		appInstallReceiver.registerReceiver(MainActivity.this);

		// The static bridge methods read mActivity, so the Facebook and Tools setup below runs
		// only after it is assigned.
		mActivity = MainActivity.this;
		OpenUDID_manager.sync(this);

		FacebookHandle.Init(mActivity);
		// For a package named p, the task name checked is p:restart.
		Tools.CheckAndCleanTaskExist(mActivity, getPackageName() + ":restart");

		// Reads a deep link from the launching intent; onNewIntent repeats this for intents that
		// arrive later.
		SchemeIntentHandle();
	}

	class BatteryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
				final int level = intent.getIntExtra("level", 0);// 获得当前电量
				int scale = intent.getIntExtra("scale", 100);// 获得手机总电量
				m_BatteryScale = level;
			}
		}
	}

	void SchemeIntentHandle()
	{
		Intent intent = getIntent();

		if (intent != null)
		{
			Uri uri = intent.getData();
			if (uri != null)
			{
				schemeData = uri.getQuery();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// setIntent is needed so that getIntent inside SchemeIntentHandle sees this new intent
		// rather than the one that first launched the activity.
		setIntent(intent);
		SchemeIntentHandle();
	}

	/**
	 * Read-once: returns the pending query, or null if none ever arrived, and clears it to empty,
	 * so a second call returns the empty string.
	 */
	public static String GetSchemeData()
	{
		String data = schemeData;
		schemeData = "";
		return data;
	}

	/**
	 * These Runtime figures are Java heap sizes in bytes for this process, not device RAM.
	 */
	public static long GetTotalMemory()
	{
		return Runtime.getRuntime().totalMemory();
	}
	public static long GetMaxMemory()
	{
		return  Runtime.getRuntime().maxMemory();
	}
	public static long GetFreeMemory()
	{
		return  Runtime.getRuntime().freeMemory();
	}

	public static String GetUnzipStatus() {
		return Tools.GetUnzipStatus();
	}

	public static void UnZipObbFile(String fileName)
	{
		// Exceptions from Tools.UnZipObbFile are only logged, so this call returns normally and
		// Unity gets no error from it.
		try {
			Tools.UnZipObbFile(fileName);
		}
		catch(Exception ex)
		{
			Log.e(TAG, "解压异常:" + ex.getMessage());
		}
	}

	public static String GetOBBDir() {
		return Tools.GetOBBDir(mActivity);
	}

	public static boolean CopyObbFile(String path) {
		return Tools.CopyFile(path);
	}

	public static String GetTheLastObbMd5() {
		return Tools.GetTheLastObbMd5(mActivity);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Every activity result is forwarded so that the share and invite dialogs registered on
		// callbackmanager fire their callbacks.
		FacebookHandle.callbackmanager.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Codes 0 and 1 go to the pending permissionRequestHandle instead of Unity. Any denial
		// calls ungetPermissionRequestHandle and returns. A full grant calls
		// getPermissionRequestHandle and clears the handle. With an empty grantResults array no
		// denial is found, so the grant path runs.
		if ((requestCode == 0 || requestCode == 1) && permissionRequestHandle != null){

			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
					permissionRequestHandle.ungetPermissionRequestHandle();
					return;
				}
			}

			permissionRequestHandle.getPermissionRequestHandle();
			permissionRequestHandle = null;
		}

		// Codes 2, 3 and 10 answer Unity with failed or success joined by & to the permission
		// name; for example, failed&store is sent when either storage permission is denied.
		if(requestCode == 2) {
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
					UnityPlayer.UnitySendMessage(Tools.UnitySendMessageListener,"NoticePermissionResult","failed&internet");
					return;
				}
			}
			UnityPlayer.UnitySendMessage(Tools.UnitySendMessageListener,"NoticePermissionResult","success&internet");
		}

		if(requestCode == 3) {
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
					UnityPlayer.UnitySendMessage(Tools.UnitySendMessageListener,"NoticePermissionResult","failed&store");
					return;
				}
			}
			UnityPlayer.UnitySendMessage(Tools.UnitySendMessageListener,"NoticePermissionResult","success&store");
		}

		if(requestCode == 10) {
			for (int i : grantResults) {
				if (i == PackageManager.PERMISSION_DENIED) {
					UnityPlayer.UnitySendMessage(Tools.UnitySendMessageListener, "NoticePermissionResult", "failed&microphone");
					return;
				}
			}
			UnityPlayer.UnitySendMessage(Tools.UnitySendMessageListener,"NoticePermissionResult","success&microphone");
		}
	}


	@Override
	protected void onDestroy()
	{
		// Pairs with the registerReceiver call in onCreate and runs before super.onDestroy.
		this.unregisterReceiver(batteryReceiver);

		super.onDestroy();
	}
}
