/*
 * Static helpers that a Unity game calls on Android: they save images to the gallery, install or
 * restart the app, find an expansion (OBB) file, copy and unzip it, and run HTTP requests. Results
 * go back to Unity through UnityPlayer.UnitySendMessage, aimed at the object named by
 * UnitySendMessageListener, with method names such as NoticeSaveResult, NoticeInstallResult and
 * HttpResponse. When a permission is missing, a PermissionRequestHandle is stored in
 * MainActivity.permissionRequestHandle just before the request, and its two methods carry the
 * granted and denied paths. GetTheLastObbMd5 sets the shared ObbFileName, which CopyFile and
 * UnZipObbFile then read, so it must run first. UnZipObbFile and GetUnzipStatus share the unzip
 * fields: a background thread writes them while Unity polls.
 */
package com.miberia.loa;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.progress.ProgressMonitor;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Tools {

	/**
	 * Full path of the chosen OBB file. Only GetTheLastObbMd5 sets it, so it stays empty until
	 * that call finds a file.
	 */
	public static String ObbFileName="";
	public static String TAG="sgty";
	/**
	 * Name of the Unity object that receives every UnitySendMessage call in this class.
	 */
	public static String UnitySendMessageListener = "UnityListener";

	/**
	 * Keys of the JSON object that HttpGet and HttpPost send to Unity as the HttpResponse message.
	 */
	private static String HttpIsError = "HttpIsError";
	private static String HttpContent = "HttpContent";
	private static String HttpURL = "HttpURL";
	private static String HttpToken = "HttpToken";
	private static String HttpError = "HttpError";
	
	static int copyCurrent = 0;
	static int copyTotal = 0;
	static float copyProgress = 0;
	/**
	 * Reset to 0 when CopyFile starts and set to -1 on each of its failure paths; a successful
	 * copy leaves it at 0.
	 */
	static int copyStatus=0;

	/**
	 * Percent done as reported by the zip progress monitor, from 0 to 100; set to 100 on every end
	 * state.
	 */
	static float unzipProgress = 0;
	/**
	 * 0 while running, 1 when finished, -1 when the extraction fails or the monitor thread is
	 * interrupted.
	 */
	static float unzipStatus = 0;
	/**
	 * Number of entries in the archive, not a byte count; GetUnzipStatus scales it by the progress
	 * fraction.
	 */
	static float unzipTotalSize = 0;
	/**
	 * Empty while running or after success, holds the monitor's exception message after a failed
	 * extraction, and is null before the first unzip.
	 */
	static String unzipError;

	/**
	 * Continuation stored before a runtime permission request: the first method runs the granted
	 * path, the second reports the denial to Unity.
	 */
	public interface PermissionRequestHandle {
		void getPermissionRequestHandle();
		void ungetPermissionRequestHandle();
	}

	/**
	 * 公共方法
	 * 
	 * **/
	public static void ShowToast(String text) {
		// Uses the static MainActivity.mActivity instead of a passed context, so that activity
		// must already be set.
		Toast.makeText(MainActivity.mActivity, text, Toast.LENGTH_LONG).show();
	}


	/**
	 * 加载图片
	 * 
	 * **/
	public static Bitmap LoadBitmapFromURL(String path) {
		// Returns null when the file can't be opened or read, and also when BitmapFactory can't
		// decode its bytes.
		Bitmap bitmap = null;
		try (FileInputStream in = new FileInputStream(path)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	/**
	 * 保存图片到相册
	 * 
	 * **/
	public static void SaveImageToPhoto(Activity activity, final String path) {
		// Without write permission, the save is deferred into the stored handle and the request
		// uses code 1; with permission it saves at once.
		if (ContextCompat.checkSelfPermission(activity, WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			MainActivity.permissionRequestHandle =
					new PermissionRequestHandle() {
						@Override
						public void getPermissionRequestHandle() {
							SaveImage(activity, path);
						}
						@Override
						public void ungetPermissionRequestHandle() {
							UnityPlayer.UnitySendMessage(UnitySendMessageListener, "NoticeSaveResult", "denied");
						}
					};
			ActivityCompat.requestPermissions(activity, new String[]{WRITE_EXTERNAL_STORAGE}, 1);
		}
		else{
			SaveImage(activity, path);
		}
	}
	/**
	 * Sends exactly one NoticeSaveResult: "error" for a missing file, a failed MediaStore insert
	 * or any other exception, otherwise "success" after the insert and the scan broadcast.
	 */
	private static void SaveImage(Activity activity, String path) {
		try {
			File file = new File(path);
			if (!file.exists()) {
				UnityPlayer.UnitySendMessage(UnitySendMessageListener, "NoticeSaveResult", "error");
				return;
			}
			try {
				MediaStore.Images.Media.insertImage(activity.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
			} catch (FileNotFoundException e) {
				UnityPlayer.UnitySendMessage(UnitySendMessageListener, "NoticeSaveResult", "error");
				return;
			}
			// Also asks the media scanner to index the source file at its own path.
			activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
			UnityPlayer.UnitySendMessage(UnitySendMessageListener, "NoticeSaveResult", "success");
		} catch (Exception e) {
			UnityPlayer.UnitySendMessage(UnitySendMessageListener, "NoticeSaveResult", "error");
		}
	}

	/**
	 * 检测apk是否安装
	 *
	 * **/
	public static boolean CheckApkExist(Context context, String packageName) {
		try {
			// A null or empty name returns false without querying; an unknown package throws
			// NameNotFoundException, which also gives false.
			if (TextUtils.isEmpty(packageName))
				return false;
			android.content.pm.ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return info != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	/**
	 * 安装apk
	 *
	 * **/
	public static void installApk(Activity activity, final String path) {
		// Request code 0 here, unlike the code 1 used by the write-permission requests.
		int permission_code = 0;
		// Below Android 6.0 permissions are granted at install time, so the installer starts
		// straight away.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(activity, READ_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				MainActivity.permissionRequestHandle =
						new PermissionRequestHandle() {
							@Override
							public void getPermissionRequestHandle() {
								// On grant, the install waits 2000 ms on a Handler bound to the
								// current thread's looper before it starts.
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										installApk2(activity, path);
									}
								}, 2000);
							}
							@Override
							public void ungetPermissionRequestHandle() {
								UnityPlayer.UnitySendMessage(UnitySendMessageListener, "NoticeInstallResult", "denied");
							}
						};
				ActivityCompat.requestPermissions(activity, new String[]{READ_EXTERNAL_STORAGE}, permission_code);
			}
			else{
				installApk2(activity, path);
			}
		}
		else {
			installApk2(activity, path);
		}
	}
	/**
	 * Opens the system installer with ACTION_VIEW and the package-archive MIME type. NEW_TASK is
	 * added because the context need not be an activity.
	 */
	public static void installApk2(Context context, String path) {
		File apkFile = new File(path);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //版本在7.0以上是不能直接通过uri访问的
			// This authority must match a FileProvider declared in the manifest, and the APK's
			// folder must be among its shared paths, or getUriForFile throws
			// IllegalArgumentException.
			Uri apkUri = FileProvider.getUriForFile(context, "com.miberia.loa.fileProvider", apkFile);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);  //添加这一句表示对目标应用临时授权该Uri所代表的文件
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		}
		context.startActivity(intent);
	}

	/**
	 * 重启APP
	 *
	 * **/
	public static void restartAPP(Context mContext, long Delayed) {
		// killSelfService gets the package name and delay, and it posts the relaunch; this process
		// is then killed at once.
		Intent intentService = new Intent(mContext, killSelfService.class);
		intentService.putExtra("PackageName", mContext.getPackageName());
		intentService.putExtra("Delayed", Delayed);
		mContext.startService(intentService);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	public static void restartAPP(Context mContext) {
		// Default relaunch delay is 1000 ms.
		restartAPP(mContext, 1000);
	}
	/**
	 * 检测程序是否存在，如果存在就关闭进程
	 *
	 * **/
	public static void CheckAndCleanTaskExist(final Context mContext, String PackageName) {
		// Returns quietly when the activity service, the process list or the query is unavailable.
		ActivityManager activityManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
		if (activityManager == null)
			return;

		List<ActivityManager.RunningAppProcessInfo> procList = null;
		try {
			procList = activityManager.getRunningAppProcesses();

			if (procList == null) {
				return;
			}
		} catch (Exception ex) {
			return;
		}
		for (ActivityManager.RunningAppProcessInfo procInfo : procList) {
			// The match is exact, so a process named with a ":suffix" is not killed when only the
			// package name is passed.
			if (procInfo.processName.equals(PackageName))
			{
				android.os.Process.killProcess(procInfo.pid);
			}
		}
	}

	/**
	 * 获取OBB目录
	 * 
	 * **/
	public static String GetOBBDir(Context mContext) {
		return mContext.getObbDir().getAbsolutePath();
	}
	/**
	 * 获取最新的OBB文件
	 * 
	 * **/
	public static String GetTheLastObbMd5(Context mContext){
		// Without read permission it returns "" and leaves ObbFileName unchanged.
		if (ContextCompat.checkSelfPermission(mContext, READ_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			return "";
		}

		int version = 0;
		try {
			PackageManager pm = mContext.getPackageManager();
			String pkgName = mContext.getPackageName();
			version = pm.getPackageInfo(pkgName, 0).versionCode;
			// A versionCode of 0 or less counts as a failure.
			if (version <= 0) {
				Log.e(TAG, "获取系统版本号失败");
				return "";
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "获取系统版本号异常");
			return "";
		}
		
		String obbDir = mContext.getObbDir().getAbsolutePath();
		// The exact match is tried first: for versionCode 12 it looks for
		// main.12.com.miberia.loa.obb.
		String obb = obbDir + "/main." + version + "." + "com.miberia.loa.obb";
		File obbFile = new File(obb);
		if (obbFile.exists()) {
			ObbFileName = obbDir + "/" + obbFile.getName();
			return obbFile.getName();
		}

		// 获取指定目录下的所有文件
		File[] files = new File(obbDir).listFiles();
		// listFiles gives null when the folder is missing or can't be read.
		if (files == null)
			return "";
		if (files.length <= 0)
			return "";

		// 遍历所有文件名，找到版本号最大的文件
		File theLastObbFile = null;
		// Picks the closest version at or below the app's own. Starting mindiff at version also
		// excludes version 0. Example with version 5 and files main.3, main.4 and main.7: diffs 2,
		// 1 and -2, so main.4 is chosen.
		int mindiff = version;
		for (File f : files) {
			// Names are expected as main.<version>.com.miberia.loa.obb, which splits on dots into
			// exactly 6 parts. The version is part 1.
			String[] fs = f.getName().split("\\.");
			// Any name with six dot-separated parts is a candidate whatever its other parts say; a
			// non-numeric part 1 is skipped below.
			if (fs.length != 6)
				continue;

			try {
				int v = Integer.parseInt(fs[1]);
				int diff = version - v;
				if (diff >= 0 && diff < mindiff) {
					mindiff = diff;
					theLastObbFile = f;
				}
			} catch (NumberFormatException e) {
				continue;
			}
		}

		// 找到版本号最大的文件
		if (theLastObbFile != null) {
			ObbFileName = obbDir + "/" + theLastObbFile.getName();
			return theLastObbFile.getName();
		}
		return "";
	}

	/**
	 *
	 * 获取授权
	 *
	 * **/
	public static void GetPermisstion(final Activity activity) {
		// Requests only when the permission is missing. If it is already granted, nothing is sent
		// to Unity.
		if (ContextCompat.checkSelfPermission(activity, WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			MainActivity.permissionRequestHandle =
					new PermissionRequestHandle() {
						@Override
						public void getPermissionRequestHandle() {
							UnityPlayer.UnitySendMessage(UnitySendMessageListener, "NoticeSaveResult", "success");
						}
						@Override
						public void ungetPermissionRequestHandle() {
							UnityPlayer.UnitySendMessage(UnitySendMessageListener, "NoticeSaveResult", "denied");
						}
					};
			ActivityCompat.requestPermissions(activity, new String[]{WRITE_EXTERNAL_STORAGE}, 1);
		}
	}

	/**
	 * 提供解压状态的接口
	 * 
	 * **/
	public static String GetUnzipStatus() {
		// Progress becomes a 0..1 fraction and CurrentSize an entry count. Example: 200 entries at
		// 37% gives Progress 0.37 and CurrentSize 74.
		JSONObject json = new JSONObject();
		try {
			json.put("Status", unzipStatus);
			json.put("Progress", unzipProgress * 0.01f);
			json.put("CurrentSize", (int) (unzipTotalSize * unzipProgress * 0.01f));
			json.put("TotalSize", unzipTotalSize);
			json.put("Error", unzipError);
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only when a put throws JSONException.
		return "";
	}

	/**
	 * Lowercase hex MD5 of the file, read in 1024-byte chunks; null for a non-file or on any read
	 * or digest error.
	 */
	public static String getFileMD5(File file) {
		if (!file.isFile()) {
			return null;
		}
		MessageDigest digest = null;
		byte buffer[] = new byte[1024];
		int len;
		try (FileInputStream in = new FileInputStream(file)) {
			digest = MessageDigest.getInstance("MD5");
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return bytesToHexString(digest.digest());
	}

	/**
	 * Two lowercase hex digits per byte, with null for a null or empty array. Example: byte -1
	 * becomes 255, then "ff"; byte 10 becomes "a", padded to "0a".
	 */
	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}

	/**
	 * Copies the file at ObbFileName to outPath/Assets.zip, deleting and recreating any earlier
	 * copy. It returns false on failure.
	 */
	public static boolean CopyFile(String outPath){
		copyStatus = 0;
		if (ObbFileName == null || outPath == null){
			copyStatus = -1;
			return false;
		}
		File zipFile = new File(outPath + "/Assets.zip");
		if (zipFile.exists())
			zipFile.delete();
		try {
			zipFile.createNewFile();
		} catch (IOException ex) {
			Log.e(Tools.TAG, "文件拷贝异常:" + ex.getMessage());
			copyStatus = -1;
			return false;
		}
		
		FileChannel fci;
		FileChannel fco;
		try {
			fci = new FileInputStream(ObbFileName).getChannel();
			fco = new FileOutputStream(zipFile).getChannel();
			// A single transferTo call for the whole size of the source.
			fci.transferTo(0, fci.size(), fco);
		} catch (FileNotFoundException ex) {
			Log.e(Tools.TAG, "文件拷贝异常:" + ex.getMessage());
			copyStatus = -1;
			return false;
		} catch (IOException ex) {
			Log.e(Tools.TAG, "文件拷贝异常:" + ex.getMessage());
			copyStatus = -1;
			return false;
		}
		
		try {
			fci.close();
			fco.close();
		} catch (IOException ex) {
			Log.e(Tools.TAG, "文件拷贝异常:" + ex.getMessage());
			copyStatus = -1;
			return false;
		}
		return true;
	}
	/**
	 * Starts extracting the archive at ObbFileName into resPath on zip4j's own thread and returns
	 * at once. A second thread polls the monitor every 50 ms and sets unzipStatus to 1 or -1 when
	 * the work ends.
	 */
	public static void UnZipObbFile(final String resPath) throws ZipException {
		unzipProgress = 0;
		unzipStatus = 0;
		unzipError = "";
		ZipFile zip = new ZipFile(ObbFileName);
		if (!zip.isValidZipFile()) {
			unzipStatus = 1;
			unzipProgress = 100;
			throw new ZipException("exception!");
		}

		// Counts entries, so progress maps to entries rather than bytes.
		unzipTotalSize = zip.getFileHeaders().size();

		File desDir = new File(resPath);
		if (!desDir.exists()) {
			// mkdir creates only the last folder of the path, so the parent must already exist.
			desDir.mkdir();
		}

		final ProgressMonitor progressMonitor = zip.getProgressMonitor();
		// The result stays WORKING until the background extraction ends it with SUCCESS or ERROR,
		// however soon that is.
		progressMonitor.setResult(ProgressMonitor.RESULT_WORKING);

		new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						Thread.sleep(50);
						// Copies the monitor's percent into the shared field on each pass, for
						// GetUnzipStatus to read.
						unzipProgress = progressMonitor.getPercentDone();

						if (progressMonitor.getResult() != ProgressMonitor.RESULT_WORKING)
							break;
					} catch (InterruptedException e) {
						Log.e(Tools.TAG, "解压异常，出错:" + e.getMessage());
						// 标记为异常
						unzipStatus = -1;
						unzipProgress = 100;
						return;
					}
				}
				// An error result carries the exception whose message Unity receives through the
				// Error field.
				if (progressMonitor.getResult() == ProgressMonitor.RESULT_ERROR) {
					unzipError = progressMonitor.getException().getMessage();
					Log.e(Tools.TAG, "解压异常，出错:" + unzipError);
					unzipStatus = -1;
					unzipProgress = 100;
					return;
				}
				Log.e(Tools.TAG, "解压完成");
				// 标记为完成
				unzipStatus = 1;
				unzipProgress = 100;
			}
		}).start();

		// In threaded mode extractAll returns right away and zip4j updates the monitor as it
		// works.
		zip.setRunInThread(true);
		zip.extractAll(resPath);
	}
	
	/**
	 *  http请求
	 *
	 *  **/
	public static void HttpGet(Activity mContext,String url,String token) {
		Log.d(TAG, "SDK :: Android HttpGet");
		OkhttpUtil.okHttpGet(url,new CallBackUtil.CallBackString() {
			@Override
			public void onFailure(Call call, final Exception e) {
				JSONObject json = new JSONObject();
				try {
					json.put(HttpIsError,"yes");
					json.put(HttpContent,"");
					json.put(HttpURL,url);
					json.put(HttpToken,token);
					json.put(HttpError,e.getMessage());
					final String res = json.toString();
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							UnityPlayer.UnitySendMessage(UnitySendMessageListener, "HttpResponse", res);
						}
					});
				}catch (Exception ex){
					final String res = "{\"HttpIsError\":\"yes\",\"HttpContent\":\"\",\"HttpURL\":\"\",\"HttpToken\":" + token + ",\"HttpError\":"+ex.getMessage()+"}";
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							UnityPlayer.UnitySendMessage(UnitySendMessageListener, "HttpResponse", res);
						}
					});
				}
			}
			@Override
			public void onResponse(final String response) {
				JSONObject json = new JSONObject();
				try {
					json.put(HttpIsError,"no");
					json.put(HttpContent,response);
					json.put(HttpURL,url);
					json.put(HttpToken,token);
					json.put(HttpError,"");
					final String res = json.toString();
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							UnityPlayer.UnitySendMessage(UnitySendMessageListener, "HttpResponse", res);
						}
					});
				}catch (Exception ex){
					final String res = "{\"HttpIsError\":\"yes\",\"HttpContent\":\"\",\"HttpURL\":\"\",\"HttpToken\":" + token + ",\"HttpError\":"+ex.getMessage()+"}";
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							UnityPlayer.UnitySendMessage(UnitySendMessageListener, "HttpResponse", res);
						}
					});
				}
			}
		});
	}
	public static void HttpPost(Activity mContext,String url,String content,String token) {
		Log.d(TAG, "SDK :: Android HttpPost");
		// Parses content of the form "a=1&b&c=x=y" into a:1 and c:"x=y". It splits each pair at
		// the first "=", drops pairs without one, and a repeated key keeps its last value.
		Map<String, String> params = new HashMap<>();
		// An empty content string posts no parameters.
		if(!"".equals(content)) {
			for (int i = 0, len = content.split("&").length; i < len; i++) {
				int start = content.split("&")[i].indexOf("=");
				if (start >= 0)
					params.put(content.split("&")[i].substring(0, start), content.split("&")[i].substring(start + 1, content.split("&")[i].length()));
			}
		}
		OkhttpUtil.okHttpPost(url,params,new CallBackUtil.CallBackString() {
			@Override
			public void onFailure(Call call, final Exception e) {
				JSONObject json = new JSONObject();
				try {
					json.put(HttpIsError,"yes");
					json.put(HttpContent,"");
					json.put(HttpURL,url);
					json.put(HttpToken,token);
					json.put(HttpError,e.getMessage());
					final String res = json.toString();
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							UnityPlayer.UnitySendMessage(UnitySendMessageListener, "HttpResponse", res);
						}
					});
				}catch (Exception ex){
					final String res = "{\"HttpIsError\":\"yes\",\"HttpContent\":\"\",\"HttpURL\":\"\",\"HttpToken\":" + token + ",\"HttpError\":"+ex.getMessage()+"}";
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							UnityPlayer.UnitySendMessage(UnitySendMessageListener, "HttpResponse", res);
						}
					});
				}
			}
			@Override
			public void onResponse(final String response) {
				JSONObject json = new JSONObject();
				try {
					json.put(HttpIsError,"no");
					json.put(HttpContent,response);
					json.put(HttpURL,url);
					json.put(HttpToken,token);
					json.put(HttpError,"");
					final String res = json.toString();
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							UnityPlayer.UnitySendMessage(UnitySendMessageListener, "HttpResponse", res);
						}
					});
				}catch (Exception ex){
					final String res = "{\"HttpIsError\":\"yes\",\"HttpContent\":\"\",\"HttpURL\":\"\",\"HttpToken\":" + token + ",\"HttpError\":"+ex.getMessage()+"}";
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							UnityPlayer.UnitySendMessage(UnitySendMessageListener, "HttpResponse", res);
						}
					});
				}
			}
		});
	}

	/**
	 *  拷贝文本到粘贴板
	 *
	 *  **/
	public static void CopyTextToClipboard(Activity mContext,String txt) {
		ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip is stored under the label "Text".
		ClipData clipData = ClipData.newPlainText("Text", txt);
		clipboard.setPrimaryClip(clipData);
	}

	/**
	 *  根据名称从drawable资源中取图片
	 *
	 **/
	public static Bitmap getAppIcon(Context context, String drawableName) {
		// getIdentifier returns 0 when no drawable in this package has that name.
		int resId = context.getResources().getIdentifier(drawableName, "drawable", context.getApplicationInfo().packageName);
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}
}
