/*
 * Reads game-package and device details for requests. The hardware lookups return null on any
 * failure instead of throwing, and the random id is created once and stored.
 */
package com.rallator.sdk.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * 功能：游戏包与设备信息，取不到的值返回 null
 */
public class ApkInfo {

	public static String getGameName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	/**
	 * This is the current pixel width, so it changes when the screen rotates.
	 */
	public static int getWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * 设备随机id，首次生成后保存在 random_id 中
	 */
	public static String getRandomId(Context context, SharedPreferences sharedPreferences) {
		// The first call creates an id and later calls return the stored one; BridgeTest expects
		// the same random_id across onload calls.
		String randomId = sharedPreferences.getString("random_id", null);
		if (randomId == null) {
			// A UUID without its four hyphens gives 32 hex characters.
			randomId = UUID.randomUUID().toString().replace("-", "");
			sharedPreferences.edit().putString("random_id", randomId).commit();
		}
		return randomId;
	}

	@SuppressWarnings("deprecation")
	public static String getImei(Context context) {
		// Any exception, such as a missing permission, returns null.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getDeviceId();
		} catch (Exception e) {
			return null;
		}
	}

	@SuppressWarnings("deprecation")
	public static String getMac(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return wm.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns versionName, for example "1.0", or null if the package is not found.
	 */
	public static String getGameVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
