/*
 * Posts JSON on a new background thread and reports to a listener on the main thread.
 */
package com.rallator.sdk.tools;

import android.os.Handler;
import android.os.Looper;

import com.rallator.sdk.inter.HttpCallBackListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 功能：json POST 请求。onHttpStart 与结果都回到主线程，请求在子线程进行
 */
public class HttpTool {

	private static HttpTool instance;

	/**
	 * A lazy singleton, synchronized so concurrent first calls share one instance.
	 */
	public static synchronized HttpTool getInstance() {
		if (instance == null) {
			instance = new HttpTool();
		}
		return instance;
	}

	public void postJson(String url, String json, HttpCallBackListener listener) {
		// Callers that don't need to tell requests apart get request code 0.
		postJson(0, url, json, listener);
	}

	public void postJson(final int requestCode, final String url, final String json,
			final HttpCallBackListener listener) {
		// Posting start and result through one main-looper handler keeps them in order:
		// onHttpStart always runs before the result.
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onHttpStart(requestCode);
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				String data = null;
				String error = null;
				try {
					data = post(url, json);
				} catch (Exception e) {
					// String.valueOf turns a null message into "null", so error stays non-null and
					// the error path is still chosen.
					error = String.valueOf(e.getMessage());
				}
				final String result = data;
				final String msg = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (msg == null) {
							listener.onHttpSuccess(requestCode, result);
						} else {
							listener.onHttpError(requestCode, msg);
						}
					}
				});
			}
		}).start();
	}

	private String post(String url, String json) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connect and read each time out after 10 seconds and end in onHttpError.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
		OutputStream os = conn.getOutputStream();
		os.write(json.getBytes("UTF-8"));
		os.close();
		int status = conn.getResponseCode();
		// Any status but 200, even another 2xx, counts as a failure with the message "http status
		// N".
		if (status != HttpURLConnection.HTTP_OK) {
			throw new Exception("http status " + status);
		}
		InputStream is = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = is.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		is.close();
		// The body is decoded as UTF-8 whatever charset the server declares.
		return out.toString("UTF-8");
	}
}
