/*
 * Sends GET requests, or POST requests with a form body, through one shared OkHttpClient without
 * blocking the caller. Each outcome becomes exactly one call on a CallBackString. A connection
 * failure, a non-2xx status or a failure to read the body goes to onFailure, and the full body of
 * a 2xx reply goes to onResponse. okHttpGet and okHttpPost only build the Request, and enqueue
 * owns the Response and closes it whatever happens.
 */
package com.miberia.loa;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asynchronous requests on one shared client. The callback runs on OkHttp's thread, not the UI
 * thread.
 */
public class OkhttpUtil {
	/**
	 * One client serves every request, so all calls share its connection pool and threads.
	 */
	private static final OkHttpClient client = new OkHttpClient();

	public static void okHttpGet(String url, CallBackUtil.CallBackString callBack) {
		enqueue(new Request.Builder().url(url).build(), callBack);
	}

	// The params are sent as a form (application/x-www-form-urlencoded).
	public static void okHttpPost(String url, Map<String, String> paramsMap, CallBackUtil.CallBackString callBack) {
		FormBody.Builder form = new FormBody.Builder();
		for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
			form.add(entry.getKey(), entry.getValue());
		}
		enqueue(new Request.Builder().url(url).post(form.build()).build(), callBack);
	}

	private static void enqueue(Request request, final CallBackUtil.CallBackString callBack) {
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				callBack.onFailure(call, e);
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					// The body is read before the status is checked, so the body of a failed reply
					// is read and then dropped.
					String body = response.body().string();
					if (response.isSuccessful()) {
						callBack.onResponse(body);
					} else {
						callBack.onFailure(call, new IOException("HTTP " + response.code()));
					}
				} catch (IOException e) {
					callBack.onFailure(call, e);
				} finally {
					// Closing the response in finally releases the connection on success, on a bad
					// status and on a read error alike.
					response.close();
				}
			}
		});
	}
}
