/*
 * Reads integers from the package config and reports orientation.
 */
package com.rallator.sdk.tools;

import android.content.Context;
import android.content.res.Configuration;

import com.hd.h5.game.tools.MetaConfig;

public class Tool {

	/**
	 * 读取游戏包配置（META-INF/package_config）中的整数
	 */
	public static int getConfigId(Context context, String key) {
		return MetaConfig.instance(context).getInt(key);
	}

	public static boolean isLandscape(Context context) {
		// Reads the current configuration, so it follows rotation. The square and undefined
		// orientations report false.
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
}
