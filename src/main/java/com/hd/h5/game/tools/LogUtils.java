/*
 * Writes warn, info and error lines to the Android log with tag "hdh5" and a "(SDK_1.0)" prefix,
 * but only for messages whose level equals Constants.LOG_LEVEL_TOP.
 */
package com.hd.h5.game.tools;

import android.util.Log;

public class LogUtils {
	private final static String TAG = "hdh5";
    private final static String HEAD = "(SDK_1.0)";
	private static final boolean isDebug = false;
	
    
	public static void w( int level,String msg) {
		if(level==Constants.LOG_LEVEL_TOP){
			Log.w(TAG, HEAD+msg);
		}
	}
	
	public static void i(int level,String msg) {
		if(level==Constants.LOG_LEVEL_TOP){
			Log.i(TAG, HEAD+ msg);
		}
	}
	
	public static void e(int level,String msg) {
		if(level==Constants.LOG_LEVEL_TOP){
			Log.e(TAG, HEAD+msg);
		}
	}

}
