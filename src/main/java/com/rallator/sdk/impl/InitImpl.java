/*
 * Starts SDK setup and turns its results into the shared static flags on XDSdk that gate login,
 * pay and the other entry points. doInit registers the YSDK crash and login listeners and then
 * asks Helper for the pack configuration. doUnionInit builds a device and game parameter object,
 * signs its JSON and posts it, with this object as the HTTP callback. onHttpSuccess hands the
 * reply to getInitDataSuccess, which caches server values in the private "xdsdk_info" preferences
 * and reports the result through XDSdk.inListener. The YSDK login callback reads and writes
 * XDSdk.isLoginFirst, hasLogin and loginTokenValid, so its behaviour depends on whether the game
 * has already called XDSdk.login.
 */
package com.rallator.sdk.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.rallator.sdk.XDSdk;
import com.rallator.sdk.bean.InitBean;
import com.rallator.sdk.inter.HttpCallBackListener;
import com.rallator.sdk.params.InitParams;
import com.rallator.sdk.tools.ApkInfo;
import com.rallator.sdk.tools.DesTool;
import com.rallator.sdk.tools.GsonUtils;
import com.rallator.sdk.tools.Helper;
import com.rallator.sdk.tools.HttpTool;
import com.rallator.sdk.tools.LogUtils;
import com.rallator.sdk.tools.StaticVariable;
import com.rallator.sdk.tools.Tool;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * 功能：初始化实现类
 * 类名：InitImpl
 *
 */
@SuppressLint("SimpleDateFormat")
public class InitImpl implements HttpCallBackListener {

	public static InitImpl instance;
	public Activity context;
	/**
	 * Static but only assigned in the constructor, so it stays null until the first getInstance
	 * call.
	 */
	public static SharedPreferences sharedPreferences;

	InitImpl(Activity context) {
		this.context = context;
		sharedPreferences = context.getSharedPreferences("xdsdk_info",
				Context.MODE_PRIVATE);
	}

	/**
	 * Each call hands the instance the caller's Activity, so a recreated screen replaces the old one.
	 */
	public static InitImpl getInstance(Activity context) {
		if (instance == null) {
			instance = new InitImpl(context);
		}
		instance.context = context;
		return instance;
	}

	/**
	 * 
	 * 功能：开启初始化流程
	 * 
	 * @return void 返回类型
	 */
	public void doInit() {
		// 初始化ysdk
		initYSDK();
		// 获取配置文件
		Helper.getPackConfigure(context);
	}

	/**
	 * 
	 * 功能：联运sdk初始化
	 * 
	 * @return void 返回类型
	 */
	public void doUnionInit() {
		InitParams params = new InitParams();
		// Cached values win, but each fallback is computed on every call, because Java evaluates
		// arguments first.
		params.setChannel_ad_id(sharedPreferences.getInt("channel_ad_id",
				Tool.getConfigId(context, "channelAdId")));
		params.setRandom_id(sharedPreferences.getString("random_id",
				ApkInfo.getRandomId(context, sharedPreferences)));
		params.setImei(sharedPreferences.getString("imei",
				ApkInfo.getImei(context)));
		params.setMac(sharedPreferences.getString("mac",
				ApkInfo.getMac(context)));
		// These fields have no fallback and remain null unless a value was stored under the key
		// earlier.
		params.setBrand(sharedPreferences.getString("brand", null));
		params.setModel(sharedPreferences.getString("model", null));
		params.setNet_type(sharedPreferences.getString("net_type", null));
		params.setGame_version(sharedPreferences.getString("game_version",
				ApkInfo.getGameVersion(context)));
		params.setSdk_version("1.0.0");
		params.setOs_version(sharedPreferences.getString("os_version", null));
		// The sign is computed from the same serialization that is posted, so params must not
		// change between the two GsonString calls.
		String sign = DesTool.getSign(context, GsonUtils.GsonString(params),
				sharedPreferences);
		// The sign is appended directly to the endpoint string rather than sent in the body.
		String url = StaticVariable.INIT_SDK + sign;
		HttpTool.getInstance().postJson(url, GsonUtils.GsonString(params), this);
	}

	/**
	 * 
	 * 功能：联运初始化数据回调
	 * 
	 * @param data
	 * @return void 返回类型
	 */
	protected void getInitDataSuccess(String data) {
		LogUtils.i(22, "InitTask back>>>>>" + data);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Only an errno of "1" counts as success; any other value, such as "0", takes the failure
		// branch with the server's msg.
		if (GsonUtils.getNoteGsonString(data, "errno").equals("1")) {
			InitBean init = GsonUtils.GsonToBean(data, InitBean.class);
			// The preference keys differ from the JSON field names (e.g. recommend_game_url is
			// stored as tjUrl), so readers must use these keys.
			editor.putString("tjUrl", init.data.recommend_game_url);
			editor.putString("tel", init.data.tel);
			editor.putString("qq", init.data.qq);
			editor.putString("platform_qq", init.data.platform_service_qq);
			editor.putString("giftUrl", init.data.gift_url);
			editor.putString("activityUrl", init.data.activity_url);
			editor.putString("bbsUrl", init.data.bbs_url);
			editor.putString("service_center_url", init.data.service_center_url);
			editor.putString("agreement_url", init.data.agreement_url);
			editor.putString("message_center_url", init.data.message_center_url);
			editor.putString("last_message_url", init.data.last_message_url);
			// commit writes synchronously, so the cached values exist before the update check or
			// the success callback runs.
			editor.commit();
			// When an update is required, neither hasInit nor inListener is touched here, so
			// initialization stays incomplete on this path.
			if (Helper.checkUpdate(context, init.data.update,
					init.data.update_version)) {
				Helper.update(context, init.data.update,
						init.data.update_notice, init.data.update_url);
			} else { 
				// Setting hasInit unblocks XDSdk.login, pay and setGameRoleInfo, and makes exitSDK
				// show the dialog instead of calling back directly.
				XDSdk.hasInit = true;
				XDSdk.inListener.callback(1, "初始化成功"); 
			}
		} else {
			XDSdk.hasInit = false;
			XDSdk.inListener.callback(0,
					GsonUtils.getNoteGsonString(data, "msg"));
		}
	}

	/**
	 * 
	 * 功能：初始化YSDK
	 * 
	 * @return void 返回类型
	 */
	private void initYSDK() {
		// 设置bugly的回调
		YSDKApi.setBuglyListener(new BuglyListener() {

			@Override
			public byte[] OnCrashExtDataNotify() {
				return null;
			}

			@Override
			public String OnCrashExtMessageNotify() {
				SimpleDateFormat time = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				return "new Upload extra crashing message for bugly on "
						+ time.format(new Date());
			}

		});
		// 设置YSDK回调监听器
		YSDKApi.setUserListener(new UserListener() {

			@Override
			public void OnWakeupNotify(WakeupRet ret) {
				LogUtils.i(21, "接到异帐号回调>>>>>>>>>>>>");
				// 排除登录异常所引发的
				if (3302 != ret.flag && ret.flag != 3303) {
					int flag = ret.flag;
				}
			}

			@Override
			public void OnRelationNotify(UserRelationRet ret) {

			}

			@Override
			public void OnLoginNotify(UserLoginRet ret) {
				switch (ret.flag) {
				case 0:
					LogUtils.i(21, "接到登录成功回调>>>>>>>>>>>>");
					XDSdk.loginTokenValid = true;
					// isLoginFirst is true from XDSdk.initSdk until XDSdk.login sets it false, so
					// a success notice before the game asks to log in only marks the token valid;
					// the check also runs at most once per session, since it is skipped once
					// hasLogin is true.
					if (!XDSdk.isLoginFirst && !XDSdk.hasLogin) {
						LoginImpl.getInstance(context).doCheckYsdkLogin();
					}
					break;
				case 1001:
					// Each failure case clears hasLogin and reports a message only after the game
					// has called login; earlier notices are dropped.
					if (!XDSdk.isLoginFirst) {// 用户取消授权，请重试
						XDSdk.hasLogin = false;
						XDSdk.userListener.onLoginFailed("用户取消授权，请重试");
					}
					break;
				case 1002:
					if (!XDSdk.isLoginFirst) {
						XDSdk.hasLogin = false;
						// QQ登录失败，请重试
						XDSdk.userListener.onLoginFailed("QQ登录失败，请重试");
					}
					break;
				case 1003:
					if (!XDSdk.isLoginFirst) {
						XDSdk.hasLogin = false;
						// QQ登录异常，请重试
						XDSdk.userListener.onLoginFailed("QQ登录异常，请重试");
					}
					break;
				case 1004:
					if (!XDSdk.isLoginFirst) {
						XDSdk.hasLogin = false;
						// 手机未安装手Q，请安装后重试
						XDSdk.userListener.onLoginFailed("手机未安装手Q，请安装后重试");
					}
					break;
				case 1005:
					if (!XDSdk.isLoginFirst) {
						XDSdk.hasLogin = false;
						// 手机手Q版本太低，请升级后重试
						XDSdk.userListener.onLoginFailed("手机手Q版本太低，请升级后重试");
					}
					break;
				case 2000:
					if (!XDSdk.isLoginFirst) {
						XDSdk.hasLogin = false;
						// 手机未安装微信，请安装后重试
						XDSdk.userListener.onLoginFailed("手机未安装微信，请安装后重试");
						// Only this case also shows a toast on the current Activity.
						Toast.makeText(context, "手机未安装微信，请安装后重试",
								Toast.LENGTH_SHORT).show();
					}
					break;
				case 2001:
					if (!XDSdk.isLoginFirst) {
						XDSdk.hasLogin = false;
						// 手机微信版本太低，请升级后重试
						XDSdk.userListener.onLoginFailed("手机微信版本太低，请升级后重试");
					}
					break;
				case 2002:
					if (!XDSdk.isLoginFirst) {
						XDSdk.hasLogin = false;
						// 用户取消授权，请重试
						XDSdk.userListener.onLoginFailed("用户取消授权，请重试");
					}
					break;
				case 2003:
					if (!XDSdk.isLoginFirst) {
						XDSdk.hasLogin = false;
						// 用户拒绝了授权，请重试
						XDSdk.userListener.onLoginFailed("用户拒绝了授权，请重试");
					}
					break;
				case 2004:
					if (!XDSdk.isLoginFirst) {
						XDSdk.hasLogin = false;
						XDSdk.userListener.onLoginFailed("微信登录失败，请重试");
					}
					break;
				case 3100:
					// 本地登录凭证失效
					LogUtils.i(21, "===本地登录凭证失效，请重新登录！===");
					// Unlike the other cases this ignores isLoginFirst and acts only when a
					// session already exists.
					if (XDSdk.hasLogin) {
						Helper.showTokenErro2(context);
					}
					break;
				case 3101:
					if (!XDSdk.isLoginFirst) {
						XDSdk.hasLogin = false;
						XDSdk.userListener.onLoginFailed("您的账号没有进行实名认证，请实名认证后重试");
					}
					break;
				default:
					// Any flag not listed above gets the generic failure message.
					if (!XDSdk.isLoginFirst) {
						XDSdk.hasLogin = false;
						XDSdk.userListener.onLoginFailed("登录失败！");
					}
					break;
				}
			}

		});
	}

	@Override
	public void onHttpStart(int requestCode) {

	}

	@Override
	public void onHttpSuccess(int requestCode, String data) {
		// requestCode is ignored, so any successful reply is parsed as an init response.
		getInitDataSuccess(data);
	}

	@Override
	public void onHttpError(int requestCode, String msg) {
		// The error text in msg is discarded; the game always receives code 0 with a fixed
		// message.
		XDSdk.hasInit = false;
		XDSdk.inListener.callback(0, "未知错误3");
	}
}
