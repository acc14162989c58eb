/*
 * Loads one JSON config per process from the app's own APK and serves typed values from it. On
 * first use, the constructor scans the APK's zip entries for the first name starting with
 * META-INF/package_config. It reads that entry, tries Base64 decoding, and parses the result.
 * Every getter returns a default (null, false or 0) when a key is missing or has the wrong type.
 */
package com.hd.h5.game.tools;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class MetaConfig {

	private static MetaConfig xdConfig;

	// Stays empty when the package has no readable config, so the getters return their defaults.
	private JSONObject json = new JSONObject();

	private MetaConfig(Context context) {
		// sourceDir is the path of the installed base APK, which is opened as a zip.
		String packageCodePath = context.getApplicationInfo().sourceDir;
		/* 这个 packageCodePath 是游戏的主 apk 地址 */
		String entryName = "META-INF/package_config";

		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(packageCodePath);
			for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries
					.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				// The name is matched by prefix, so META-INF/package_config.json would also match.
				// The first match in zip order is used, then the loop stops.
				if (entry.getName().startsWith(entryName)) {

					InputStream in = zipFile.getInputStream(entry);
					byte[] buf = new byte[1024];
					ByteArrayOutputStream file_data = new ByteArrayOutputStream();
					while (true) {
						int len = in.read(buf);
						if (len == -1) {
							break;
						}
						file_data.write(buf, 0, len);
					}
					in.close();
					String temp = file_data.toString();
					// 配置可能是 Base64 编码的 JSON，解码结果不是 JSON 对象时使用原文
					try {
						// If decoding throws, or the decoded text does not start with "{" and end
						// with "}", the raw entry text is parsed instead. This accepts both plain
						// and Base64-encoded JSON.
						temp = new String(Base64.decode(temp.getBytes(),
								Base64.DEFAULT), "UTF8");
					} catch (Exception e) {
					}
					if (!(temp != null && temp.startsWith("{")
							&& temp.endsWith("}"))) {
						temp = file_data.toString();
					}
					// If parsing fails, the error is logged and json keeps its empty object.
					json = new JSONObject(temp);
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			LogUtils.e(Constants.LOG_LEVEL_TOP, "MetaConfig:json格式错误>>>>");
			e.printStackTrace();
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/***
	 * CONTEXT 单例
	 * 
	 * @param context
	 * @return 返回单例
	 */
	public static MetaConfig instance(Context context) {
		// Double-checked creation: only the first caller's context is used, and later contexts are
		// ignored.
		if (xdConfig == null) {
			synchronized (MetaConfig.class) {
				if (xdConfig == null) {
					xdConfig = new MetaConfig(context);
				}
			}
		}
		return xdConfig;
	}

	public JSONObject getJson() {
		return json;
	}

	public String getString(String key) {
		String value = null;
		try {
			value = json.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	public boolean getBoolean(String key) {
		boolean value = false;
		try {
			value = json.getBoolean(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * org.json coerces values here, so a stored "3" or 3.7 both return 3.
	 */
	public int getInt(String key) {
		int value = 0;
		try {
			value = json.getInt(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	public double getDouble(String key) {
		double value = 0;
		try {
			value = json.getDouble(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	public long getLong(String key) {
		long value = 0;
		try {
			value = json.getLong(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

}
