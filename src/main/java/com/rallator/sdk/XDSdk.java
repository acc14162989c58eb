package com.rallator.sdk;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.api.YSDKApi;
import com.rallator.sdk.bean.PaymentInfo;
import com.rallator.sdk.bean.RoleInfo;
import com.rallator.sdk.impl.InitImpl;
import com.rallator.sdk.impl.LoginImpl;
import com.rallator.sdk.impl.PassInfoImpl;
import com.rallator.sdk.impl.PayImpl;
import com.rallator.sdk.inter.ExitCallBackListener;
import com.rallator.sdk.inter.InitCallBackListener;
import com.rallator.sdk.inter.PayCallBackListener;
import com.rallator.sdk.inter.UserCallBackListener;
import com.rallator.sdk.tools.Helper;
import com.rallator.sdk.tools.LogUtils;

/**
 * 
 * 功能：SDK实现类
 * 类名：XDSdk
 * 
 */
public class XDSdk {
	
	/**
	 * Singleton slot. getInstance fills it on the first call and returns the same object
	 * afterwards.
	 */
	public static XDSdk instance;
	/**
	 * Overwritten by most public methods, so it holds the Activity from the most recent call.
	 */
	public Activity context;
	
	/**
	 * Static so the impl classes can call back into the game without holding a reference to this
	 * object.
	 */
	public static UserCallBackListener userListener;
	
	public static PayCallBackListener payListener;
	
	public static ExitCallBackListener exitListener;
	
	public static InitCallBackListener inListener;

	/**
	 * 判断Sdk是否初始化成功
	 */
	public static boolean hasInit = false;

	/**
	 * 用户是否成功登录
	 */
	public static boolean hasLogin = false;

	/**
	 * 判断用户是否初次登录
	 */
	public static boolean isLoginFirst;

	/**
	 * 判断token登录是否有效
	 */
	public static boolean loginTokenValid = false;

	/**
	 * Package-private, so outside callers must go through getInstance.
	 */
	XDSdk(Activity context) {
		this.context = context;
	}

	/**
	 *
	 * 功能：获得实例对象
	 *
	 * @Param context
	 * @return XDSdk 返回类型
	 */
	public static XDSdk getInstance(Activity context) {
		// The context is used only on the first call. Later calls keep the stored Activity until a
		// method replaces it.
		if (instance == null) {
			instance = new XDSdk(context);
		}
		return instance;
	}

	/**
	 * 
	 * 功能：初始化sdk
	 * 
	 * @Param context
	 * @Param listener
	 * @return void 返回类型
	 */
	public void initSdk(Activity context, InitCallBackListener listener) {
		LogUtils.i(21, "初始化>>>>>>");
		this.context = context;
		inListener = listener;
		// All session flags are reset, so calling initSdk again discards any earlier login.
		// hasInit becomes true only after a successful init response that requires no update.
		hasInit = false;
		hasLogin = false;
		// While this is true, YSDK login callbacks report no failures to the game and trigger no
		// server check.
		isLoginFirst = true;
		loginTokenValid = false;
		// 腾讯SDK初始化
		InitImpl.getInstance(context).doInit();
	}

	/**
	 *
	 * 功能：设置用户监听器
	 * 
	 * @return void 返回类型
	 */
	public void setUserListener(Activity context, UserCallBackListener listener) {
		LogUtils.i(21, "设置用户监听器>>>>>>");
		this.context = context;
		userListener = listener;
		LoginImpl.getInstance(context).setUserListener();
	}

	/**
	 * 
	 * 功能：登录
	 * 
	 * @return void 返回类型
	 */
	public void login(Activity context) {
		LogUtils.i(21, "调起登录>>>>>>");
		this.context = context;
		// Cleared before the checks, so later YSDK login callbacks reach userListener.
		isLoginFirst = false;
		if (!hasInit) {
			LogUtils.w(21, "请先初始化sdk>>>>>>");
			if (userListener != null) {
				userListener.onLoginFailed("请先初始化sdk");
			}
			return;
		}
		if (userListener == null) {
			// 没有监听器可回调，只记录日志
			LogUtils.w(21, "请先设置用户监听器>>>>>>");
			return;
		}
		// The YSDK success callback sets this flag. A token that is still valid goes through
		// doAutoLogin instead of doLogin.
		if (loginTokenValid) {
			LoginImpl.getInstance(context).doAutoLogin();
		} else {
			LoginImpl.getInstance(context).doLogin();
		}
	}

	/**
	 * 
	 * 功能：登出
	 * 
	 * @return void 返回类型
	 */
	public void logout(Activity context) {
		LogUtils.i(21, "调起登出>>>>>>");
		this.context = context;
		// All three conditions must hold. If any fails, only a warning is logged and no callback
		// fires.
		if (!hasInit || userListener == null || !hasLogin) {
			LogUtils.w(21, "请先登录帐号>>>>>>");
			return;
		}
		LoginImpl.getInstance(context).doLogout();
	}

	/**
	 * 
	 * 功能：充值支付
	 * 
	 * @Param info
	 * @return void 返回类型
	 */
	public void pay(Activity context, PaymentInfo info,
			PayCallBackListener listener) {
		LogUtils.i(21, "调起支付>>>>>>" + info.toString());
		// The listener is stored before the checks. Without init or login, the method returns
		// without ever invoking it.
		payListener = listener;
		this.context = context;
		if (!hasInit || !hasLogin) {
			return;
		}
		PayImpl.getInstance(context).doPay(info);
	}

	/**
	 * 
	 * 功能：上传用户游戏信息
	 * 
	 * @Param info
	 * @return void 返回类型
	 */
	public void setGameRoleInfo(Activity context, RoleInfo info) {
		LogUtils.i(21, "上传游戏信息>>>>>>" + info.toString());
		if (!hasInit) {
			return;
		}
		PassInfoImpl.getInstance(context).setGameRoleInfo(info);
	}

	/**
	 * 
	 * 功能：调起退出对话框
	 *
	 * @param context
	 * @param listener
	 * 
	 * @return void 返回类型
	 */
	public void exitSDK(Activity context, ExitCallBackListener listener) {
		LogUtils.i(21, "调用退出对话框>>>>>>");
		this.context = context;
		exitListener = listener;
		if (!hasInit) {
			// Without init, exit is reported straight to the listener with code 6 and no dialog is
			// shown.
			exitListener.callback(6, "exit game");
		} else {
			Helper.showExitDialog(context);
		}
	}

	/**
	 * 
	 * 功能：生命周期onCreate
	 * 
	 * @Param context
	 * @return void 返回类型
	 */
	public void onCreate(Activity context) {
		LogUtils.i(21, "生命周期onCreate>>>>>>>");
		YSDKApi.onCreate(context);
		// The launching intent is handled here. Intents arriving later come through onNewIntent.
		YSDKApi.handleIntent(context.getIntent());
	}

	/**
	 * 
	 * 功能：生命周期onResume
	 *
	 * @param context
	 * @return void 返回类型
	 */
	public void onResume(Activity context) {
		LogUtils.i(21, "生命周期onResume>>>>>>>>>");
		YSDKApi.onResume(context);
	}

	/**
	 * 
	 * 功能：生命周期onPause
	 * 
	 * @Param context
	 * @return void 返回类型
	 */
	public void onPause(Activity context) {
		LogUtils.i(21, "生命周期onPause>>>>>>>>>");
		YSDKApi.onPause(context);
	}

	/**
	 * 
	 * 功能：生命周期onStop
	 *
	 * @param context
	 * @return void 返回类型
	 */
	public void onStop(Activity context) {
		LogUtils.i(21, "生命周期onPause>>>>>>>>>");
		YSDKApi.onStop(context);
	}

	/**
	 * 
	 * 功能：生命周期onDestroy
	 *
	 * @param context
	 * @return void 返回类型
	 */
	public void onDestroy(Activity context) {
		LogUtils.i(21, "生命周期onDestory>>>>>>>>>");
		YSDKApi.onDestroy(context);
	}

	/**
	 * 
	 * 功能：生命周期onRestart
	 * 
	 * @Param context
	 * @return void 返回类型
	 */
	public void onRestart(Activity context) {
		LogUtils.i(21, "生命周期onRestart>>>>>>>>>");
		YSDKApi.onRestart(context);
	}

	/**
	 * 
	 * 功能：生命周期onNewIntent
	 * 
	 * @Param intent
	 * @return void 返回类型
	 */
	public void onNewIntent(Intent intent) {
		LogUtils.i(21, "生命周期onNewIntent>>>>>>>>>");
		YSDKApi.handleIntent(intent);
	}

	/**
	 * 
	 * 功能：生命周期onActivityResult
	 * 
	 * @Param context
	 * @Param requestCode
	 * @Param resultCode
	 * @Param data
	 * @return void 返回类型
	 */
	public void onActivityResult(Activity context, int requestCode,
			int resultCode, Intent data) {
		LogUtils.i(21, "生命周期onActivityResult>>>>>>>>>");
		YSDKApi.onActivityResult(requestCode, resultCode, data);
	}
}
