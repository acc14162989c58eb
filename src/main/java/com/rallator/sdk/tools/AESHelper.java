package com.rallator.sdk.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.hd.h5.game.tools.Constants;
import com.hd.h5.game.tools.MetaConfig;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 功能：解密服务器下发的密码，AES/ECB/PKCS5Padding，密钥为 md5(appKey)，密文为 Base64
 */
public class AESHelper {

	public static String decrypt(String data, Context context, SharedPreferences sharedPreferences) throws Exception {
		String appKey = sharedPreferences.getString("app_key",
				MetaConfig.instance(context).getString(Constants.CONFIG_NAME_APPKEY));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(DesTool.md5(appKey), "AES"));
		return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
	}
}
