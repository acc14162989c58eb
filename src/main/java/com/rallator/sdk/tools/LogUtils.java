/*
 * Sends messages to Android logging under one tag with a fixed prefix. Each method writes only
 * when its debug argument equals 21 and drops the message otherwise.
 */
package com.rallator.sdk.tools;

import android.util.Log;

public class LogUtils {
	private static final String TAG = "xdsy";
	private static final String HEAD = "(SDK_1.0.0)";
	private static final boolean isDebug = false;

	public static void i(int debug,String content) {
		if (debug == 21)
			Log.i(TAG, HEAD + content);
	}

	public static void e(int debug,String content) {
		if (debug == 21)
			Log.e(TAG, HEAD + content);
	}

	public static void w(int debug,String content) {
		if (debug == 21)
			Log.w(TAG, HEAD + content);
	}
}
