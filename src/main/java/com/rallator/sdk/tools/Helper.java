/*
 * SDK helpers that save package config before init, pass update work to InterTool, show the login,
 * token-expiry, exit and payment messages, and report results through XDSdk's static listeners.
 * Only showLoginDialog moves itself onto the UI thread, so the other dialog helpers expect to be
 * called there.
 */
package com.rallator.sdk.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.hd.h5.game.tools.Constants;
import com.hd.h5.game.tools.InterTool;
import com.hd.h5.game.tools.MetaConfig;
import com.rallator.sdk.XDSdk;
import com.rallator.sdk.impl.InitImpl;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * 功能：SDK 公共方法（配置、更新、对话框）
 */
public class Helper {

	/**
	 * 功能：读取游戏包配置，保存渠道id与appKey，然后开始联运初始化
	 */
	public static void getPackConfigure(Activity context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("xdsdk_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Both values are committed before doUnionInit, so DesTool.appKey finds app_key in
		// preferences once init starts.
		editor.putInt("channel_ad_id", Tool.getConfigId(context, Constants.CONFIG_NAME_CHANNELID));
		editor.putString("app_key", MetaConfig.instance(context).getString(Constants.CONFIG_NAME_APPKEY));
		editor.commit();
		InitImpl.getInstance(context).doUnionInit();
	}

	public static boolean checkUpdate(Activity context, int update, int updateVersion) {
		return InterTool.getInstance(context).checkUpdate(context, update, updateVersion);
	}

	/**
	 * InterTool.update takes its arguments in the order notice, url, update.
	 */
	public static void update(Activity context, int update, String notice, String url) {
		InterTool.getInstance(context).update(notice, url, update);
	}

	/**
	 * 功能：登录凭证失效，确定后登出（游戏回到登录）
	 */
	public static void showTokenErro2(final Activity context) {
		// It cannot be cancelled, so 确定, which logs out, is the only way to close it.
		new AlertDialog.Builder(context).setMessage("登录已失效，请重新登录").setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						XDSdk.getInstance(context).logout(context);
					}
				}).show();
	}

	/**
	 * 功能：选择登录方式（QQ / 微信），选中后开始新的登录，由 YSDK 登录
	 */
	public static void showLoginDialog(final Activity context) {
		// One listener serves both buttons: BUTTON_POSITIVE (QQ) selects ePlatform.QQ, and the
		// negative 微信 button selects WX.
		final DialogInterface.OnClickListener login = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// hasLogin is cleared before each new login attempt.
				XDSdk.hasLogin = false;
				YSDKApi.login(which == DialogInterface.BUTTON_POSITIVE ? ePlatform.QQ : ePlatform.WX);
			}
		};
		// Runs on the UI thread, so callers on other threads can open it.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(context).setTitle("请选择登录方式").setCancelable(false)
						.setPositiveButton("QQ", login).setNegativeButton("微信", login).show();
			}
		});
	}

	/**
	 * 功能：当前 YSDK 登录的帐号类型，qq 或 wx
	 */
	public static String getLoginType() {
		// Any record other than WX, including no record, reports "qq".
		return YSDKApi.getLoginRecord(new UserLoginRet()) == ePlatform.WX.val() ? "wx" : "qq";
	}

	public static int getLayoutId(Context context, String name) {
		return com.hd.h5.game.tools.Tool.getLayoutId(context, name);
	}

	public static int getResId(Context context, String name) {
		return com.hd.h5.game.tools.Tool.getResId(context, name);
	}

	/**
	 * 功能：退出对话框，确定后回调退出监听器
	 */
	public static void showExitDialog(Activity context) {
		// It can be cancelled, so back dismisses it without calling the exit listener.
		new AlertDialog.Builder(context).setMessage("确定要退出游戏吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Code 6 reports exit to the game.
						XDSdk.exitListener.callback(6, "exit game");
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 功能：订单已支付，提示用户并回调支付成功
	 */
	public static void showPaySuccess(Activity context, int amount) {
		Toast.makeText(context, "订单已支付：" + amount + "元", Toast.LENGTH_SHORT).show();
		// Code 10 reports payment success; PayActivity sends 11 on failure.
		XDSdk.payListener.callback(10);
	}
}
