/*
 * Signs request bodies and supplies the MD5 key also used by AESHelper.
 */
package com.rallator.sdk.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.hd.h5.game.tools.Constants;
import com.hd.h5.game.tools.MetaConfig;

import java.security.MessageDigest;

/**
 * 功能：请求签名，sign = md5(请求体 + appKey)，小写十六进制
 */
public class DesTool {

	public static String getSign(Context context, String body, SharedPreferences sharedPreferences) {
		// MD5 gives 16 bytes, so the sign is always 32 lowercase hex characters.
		return toHex(md5(body + appKey(context, sharedPreferences)));
	}

	/**
	 * 初始化时保存的 appKey，没有则读游戏包配置
	 */
	static String appKey(Context context, SharedPreferences sharedPreferences) {
		// A saved app_key from Helper.getPackConfigure wins; otherwise the package config value is
		// used.
		return sharedPreferences.getString("app_key",
				MetaConfig.instance(context).getString(Constants.CONFIG_NAME_APPKEY));
	}

	static byte[] md5(String text) {
		try {
			return MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		} catch (Exception e) {
			// MD5 and UTF-8 are standard in Java, so the checked exceptions are rethrown
			// unchecked.
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// %02x on a byte adds 256 to negative values, so -1 prints as ff.
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
