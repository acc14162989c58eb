/*
 * Shows a toast whose duration comes from milliseconds: above 2000 it is long; 2000 or less is
 * short.
 */
package com.hd.h5.game.tools;

import android.content.Context;
import android.widget.Toast;

public class ToastTool {

	/**
	 * time 为毫秒，超过 2000 用长提示
	 */
	public static void showToast(Context context, String msg, int time) {
		Toast.makeText(context, msg, time > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
