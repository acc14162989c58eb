/*
 * Decrypts server-sent passwords with AES/ECB/PKCS5Padding. The key is the 16-byte MD5 of the app
 * key, so it is AES-128.
 */
package com.rallator.sdk.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 功能：解密服务器下发的密码，AES/ECB/PKCS5Padding，密钥为 md5(appKey)，密文为 Base64
 */
public class AESHelper {

	public static String decrypt(String data, Context context, SharedPreferences sharedPreferences) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(DesTool.md5(DesTool.appKey(context, sharedPreferences)), "AES"));
		// A wrong key or damaged text throws.
		return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
	}
}
