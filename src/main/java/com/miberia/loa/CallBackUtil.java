package com.miberia.loa;

import okhttp3.Call;

/**
 * Callbacks that OkhttpUtil hands the result of a request to.
 */
public class CallBackUtil {

	public static abstract class CallBackString {
		// A failed connection or a non-2xx status.
		public abstract void onFailure(Call call, Exception e);
		// The body of a 2xx reply.
		public abstract void onResponse(String response);
	}
}
