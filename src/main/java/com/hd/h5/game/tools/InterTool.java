/*
 * Connects a WebView game page to native Android code. JSON strings from the page drive an
 * account-info dialog, registration and purchase records through DataUtil, saved QQ values, an
 * update dialog with a download, and login and pay through XDSdk. Data goes back to the page by
 * loading javascript: URLs on the UI thread. One shared instance holds the current activity, the
 * preferences and the update dialog's views, which the handler rewrites as download messages
 * arrive, so update() must build the dialog before those messages come. doJsInit fills packInfo
 * and devInfo before toInit sends them.
 */
package com.hd.h5.game.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hd.h5.game.H5Game;
import com.hd.h5.game.data.DataUtil;
import com.rallator.sdk.XDSdk;
import com.rallator.sdk.bean.PaymentInfo;
import com.rallator.sdk.inter.PayCallBackListener;
import com.rallator.sdk.tools.ApkInfo;
import com.rallator.sdk.tools.MyJSONObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class InterTool implements PayCallBackListener {

	public Activity context;
	/**
	 * Set to true on DOWNLOAD_COMPLETE, after which the ok button installs dtool.getFile() instead
	 * of downloading again. Nothing here resets it to false.
	 */
	public boolean hasDownload = false;
	/**
	 * Shared instance created lazily by getInstance.
	 */
	public static InterTool instance = null;
	/**
	 * Holds the saved QQ values and the stored overrides that doJsInit prefers over computed
	 * device and package values.
	 */
	public SharedPreferences sharedPreferences;
	/**
	 * packInfo and devInfo are filled by doJsInit and read later by toInit's UI-thread runnable.
	 */
	private MyJSONObject packInfo;
	private MyJSONObject devInfo;

	// ---------------------我是更新分割线-----------------------//
	public LinearLayout barView;
	public ProgressBar bar;
	/**
	 * Total size from DOWNLOADING_FILE_MAX, used as the progress bar maximum. It stays 0 until
	 * that message arrives.
	 */
	public int file_size;
	public TextView ok;
	public TextView proTxt;
	public TextView cancel;

	// ---------------------我是更新分割线-----------------------//

	InterTool(Activity context) {
		this.context = context;
		sharedPreferences = context.getSharedPreferences("xdsdk_info", context.MODE_PRIVATE);

		// 提醒 ： 《下载apk》消息在 hd_h5_update_view.xml 的id是 hd_h5_update_ok
	}

	public static InterTool getInstance(Activity context) {
		if (instance == null) {
			instance = new InterTool(context);
		}
		// The instance is reused, but the activity is rebound on every call, so dialogs, toasts
		// and runOnUiThread use the latest activity passed in.
		instance.context = context;
		return instance;
	}

	// 检测是否需要更新
	public void doUpdate(String update_json) {
		// Expects the keys update, update_version, update_notice and update_url. A missing key or
		// a wrong type throws JSONException, which is caught, and no dialog appears.
		try {
			JSONObject jo = new JSONObject(update_json);
			// Example: with update=1, update_version=12 and an installed versionCode of 10,
			// checkUpdate returns true and the dialog opens with a cancel button.
			if (checkUpdate(context, jo.getInt("update"),
					jo.getInt("update_version")))
				update(jo.getString("update_notice"),
						jo.getString("update_url"), jo.getInt("update"));

		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// js返回截图
	public void screenShot(String shot_json) {

		try {
			// The page sends username and password, and both are shown as plain text in the
			// dialog.
			JSONObject jo = new JSONObject(shot_json);
			showAccountInfoDialog(jo.getString("username"),
					jo.getString("password"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// js返回账号注册
	public void setRegister(String register_json) {

		try {
			JSONObject jo = new JSONObject(register_json);

			Map<String, String> map = new HashMap<String, String>();

			// The page's "account" value is recorded under the key "userid".
			map.put("userid", jo.getString("account"));

			DataUtil.setRegister(context, map);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// js返回充值
	public void setPurchase(String purchase_json) {

		try {
			JSONObject jo = new JSONObject(purchase_json);

			Map<String, String> map = new HashMap<String, String>();

			double amount = Double.parseDouble(jo.getString("pay_amount"));

			// The amount arrives as a string and the cast truncates it toward zero, so "12.9" is
			// recorded as "12".
			map.put("amount", String.valueOf((int) amount));

			DataUtil.setPurchase(context, map);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// js返回QQ
	public void saveQQ(String qq_json) {

		try {
			JSONObject jo = new JSONObject(qq_json);

			SharedPreferences.Editor editor = sharedPreferences.edit();
			// The page key platform_service_qq is stored as platform_qq, and qq is stored as
			// service_qq. commit() writes synchronously.
			editor.putString("platform_qq", jo.getString("platform_service_qq"));
			editor.putString("service_qq", jo.getString("qq"));
			editor.commit();

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// ----------------------- 截图 -------------------------------
	public void showAccountInfoDialog(String userName, String passWord) {

		final Dialog account_dialog = new AlertDialog.Builder(
				context).create();
		// The dialog is shown first, then its window is faded, sized and given its layout.
		account_dialog.show();
		account_dialog.setCancelable(false);

		Window window = account_dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Alpha applies to the whole window, making it 80% opaque.
		lp.alpha = 0.8f;
		window.setAttributes(lp);

		WindowManager m = (WindowManager) context
				.getSystemService(context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay();
		int w = d.getWidth();

		// Portrait uses 5/6 of the display width and landscape uses 7/15. For example, w=1080
		// gives 900 px and w=1920 gives 896 px.
		if (ConfigTool.instance(context).getBoolean("portrait")) {

			account_dialog.getWindow().setLayout(w * 5 / 6,
					WindowManager.LayoutParams.WRAP_CONTENT);

		} else {

			account_dialog.getWindow().setLayout(w * 7 / 15,
					WindowManager.LayoutParams.WRAP_CONTENT);
		}

		account_dialog.setCanceledOnTouchOutside(false);
		account_dialog.setContentView(Tool.getLayoutId(context,
				"hd_h5_account_info_dialog"));
		Button account_close_btn = account_dialog
				.findViewById(Tool.getResId(context, "hd_h5_account_info_close"));
		TextView account_name = account_dialog
				.findViewById(Tool.getResId(context, "hd_h5_account_username"));
		TextView account_pwd = account_dialog
				.findViewById(Tool.getResId(context, "hd_h5_account_password"));
		account_name.setText("帐号：" + userName);
		account_pwd.setText("密码：" + passWord);
		account_close_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Runs before dismiss(), so the dialog is still on screen when the image is taken.
				Tool.GetandSaveCurrentImage(context, v);

				account_dialog.dismiss();
			}
		});
	}

	// ---------------------我是更新分割线-----------------------//

	public void update(final String updateContent, final String downloadUrl, final int updateStatus) {
		final Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();

		// Only portrait gets an explicit width; in landscape the dialog keeps its default size.
		if (ConfigTool.instance(context).getBoolean("portrait")) {
			dialog.getWindow().setLayout(ApkInfo.getWidth(context) * 5 / 6,
					WindowManager.LayoutParams.WRAP_CONTENT);
		}

		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(Tool.getLayoutId(context, "hd_h5_update_view"));
		// The views are kept in fields so the handler can update them. A later update() call
		// rebinds them to the newest dialog.
		barView = dialog.findViewById(Tool.getResId(context,
				"hd_h5_update_barview"));
		proTxt = dialog.findViewById(Tool.getResId(context,
				"hd_h5_update_protext"));
		bar = dialog.findViewById(Tool.getResId(context,
				"hd_h5_update_bar"));
		ok = dialog.findViewById(Tool.getResId(context,
				"hd_h5_update_ok"));
		cancel = dialog.findViewById(Tool.getResId(context,
				"hd_h5_update_cancel"));

		TextView content = dialog.findViewById(Tool.getResId(
				context, "hd_h5_update_content"));

		// “下载apk显示文本”
		ok.setText("立即下载");
		// A status of 1 keeps cancel labelled 取消. A status of 2 hides cancel, so the user can only
		// download. Any other value leaves cancel as the layout defines it.
		if (updateStatus == 1)
			cancel.setText("取消");
		if (updateStatus == 2)
			cancel.setVisibility(View.GONE);
		
		content.setText(updateContent);
		ok.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				DownloadTool dtool = new DownloadTool(context);

				// DOWNLOAD_BEGIN is sent before downFile starts, so the button is disabled and the
				// bar shown first. downFile gets the handler, whose cases below update this
				// dialog.
				if (hasDownload)
					dtool.installApk(dtool.getFile());
				else {
					handler.sendEmptyMessage(Constants.DOWNLOAD_BEGIN);
					dtool.downFile(downloadUrl, handler);
				}
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// In forced mode, cancel becomes visible again only after a download completes or
				// fails. Tapping it then reports INIT_FAIL with erro_msg to the game's handler.
				// Otherwise, if the SDK is not yet initialised, it is marked initialised and
				// reports success, so the game starts anyway. The dialog closes in every case.
				if (updateStatus == 2) {
					Message mes = new Message();
					Bundle data = new Bundle();
					mes.what = Constants.INIT_FAIL;
					data.putString("erro_msg", "需要更新至最新版本的游戏包才能进入游戏！");
					mes.setData(data);
					H5Game.platform.handler.sendMessage(mes);
				} else if (!XDSdk.hasInit) {
					// 初始化时的可选更新被取消：照常进入游戏
					XDSdk.hasInit = true;
					XDSdk.inListener.callback(1, "初始化成功");
				}
				dialog.dismiss();
			}
		});

	}

	/**
	 * Returns true only when status is nonzero and the installed versionCode is lower than
	 * oversion. A failed package lookup returns false.
	 */
	public boolean checkUpdate(Context c, int status, int oversion) {

		LogUtils.i(Constants.LOG_LEVEL_TOP, "4>>>>>>>");
		PackageInfo pInfo;
		try {

			pInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
			int version = pInfo.versionCode;
			if (status != 0 && version < oversion)
				return true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return false;
	}

	/**
	 * Built with the no-argument constructor, so it uses the looper of the thread that creates
	 * this InterTool.
	 */
	public Handler handler = new Handler() {

		public void handleMessage(Message message) {

			switch (message.what) {

			case Constants.DOWNLOADING: // 更新数据

				Bundle data = message.getData();
				/* 获取已下载的文件大小 */
				int pro = data.getInt("pro", 1);
				ok.setText("下载中...");
				// The maximum is reapplied on every progress message. It is 0 if no
				// DOWNLOADING_FILE_MAX message has arrived.
				bar.setMax(file_size);
				bar.setProgress(pro);
				// 文字显示
				proTxt.setText(Tool.getSize(pro) + "/"
						+ Tool.getSize(file_size));

				break;
			case Constants.DOWNLOAD_COMPLETE: // 下载完成
				barView.setVisibility(View.GONE);
				hasDownload = true;
				//显示取消按钮
				cancel.setVisibility(View.VISIBLE);
				ok.setClickable(true);
				// "安装"文本
				ok.setText("立即安装");

				break;

			case Constants.DOWNLOAD_BEGIN: // 开始下载

				//隐藏取消按钮
				cancel.setVisibility(View.GONE);
				// The button is disabled during the download so a second tap cannot start another
				// downFile.
				ok.setClickable(false);
				//因为开始下载到服务端了所以就要显示正在下载了
				ok.setText("下载中...");
				barView.setVisibility(View.VISIBLE);
				break;

			case Constants.DOWNLOADING_FILE_MAX: // 获取文件大小
				file_size = message.getData().getInt("max");

				break;

			// Restores the download state while hasDownload stays false, so the next tap downloads
			// again.
			case Constants.DOWNLOAD_FAIL: // 可重新下载
				ToastTool.showToast(context, "下载失败", Constants.TOAST_SHOW_TIME);
				barView.setVisibility(View.GONE);
				cancel.setVisibility(View.VISIBLE);
				ok.setClickable(true);
				ok.setText("立即下载");

				break;
			}

		}
	};

	// ---------------------我是更新分割线-----------------------//

	public void doYYBLogin() {

		XDSdk.getInstance(context).login(context);
	}

	public void doYYBPay(String pay_json) {

		try {

			JSONObject jo = new JSONObject(pay_json);
			PaymentInfo info = new PaymentInfo();

			// The amount string is read as a float and truncated, so "6.5" becomes 6. The count is
			// ratio times amount; for example, ratio 10 gives 60.
			int amount = Float.valueOf(jo.getString("amount")).intValue();

			info.setAmount(amount);
			info.setCount(ConfigTool.instance(context).getInt("ratio") * amount);
			info.setExtraInfo(jo.getString("extra_info"));
			info.setGameRole(jo.getString("role_name"));
			info.setItemName(ConfigTool.instance(context).getString("item_name"));
			info.setRatio(ConfigTool.instance(context).getInt("ratio"));
			info.setRoleLevel(jo.getString("role_level"));
			info.setServerId(jo.getString("server_id"));
			info.setServerName(jo.getString("server_name"));

			// This object is passed as the listener, so callback() receives the pay result.
			XDSdk.getInstance(context).pay(context, info, this);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void doJsInit(WebView webview) {

		try {
			// Each value prefers what is stored in preferences. Java evaluates arguments eagerly,
			// so the fallback calls (getConfigId, getImei, getMac and the rest) run even when a
			// stored value exists.
			packInfo = new MyJSONObject();
			devInfo = new MyJSONObject();

			/* 将初始化分为项目常量和动态变量 */
			packInfo.put(
					"channel_ad_id",
					sharedPreferences.getInt("channel_ad_id",
							Tool.getConfigId(context, "channelAdId")));
			packInfo.put("secret", sharedPreferences.getString("app_key",
					Tool.getConfigKey(context, "appKey")));

			devInfo.put("random_id", sharedPreferences.getString("random_id",
					ApkInfo.getRandomId(context, sharedPreferences)));
			devInfo.put("imei", sharedPreferences.getString("imei",
					ApkInfo.getImei(context)));
			devInfo.put("mac", sharedPreferences.getString("mac",
					ApkInfo.getMac(context)));
			// brand, model, net_type and os_version have no fallback and are null when not stored.
			devInfo.put("brand",
					sharedPreferences.getString("brand", null));
			devInfo.put("model",
					sharedPreferences.getString("model", null));
			devInfo.put("net_type",
					sharedPreferences.getString("net_type", null));
			devInfo.put("game_version", sharedPreferences.getString(
					"game_version", ApkInfo.getGameVersion(context)));
			devInfo.put("sdk_version", "1.0");
			devInfo.put("os_version", sharedPreferences.getString("os_version",
					null));

			LogUtils.i(Constants.LOG_LEVEL_TOP, "devInfo" + ">>>" + devInfo.toString());

			toInit(webview);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 转义后放入 js 单引号字符串
	private static String escapeJs(String text) {
		// Backslashes must be doubled before quotes are escaped; otherwise the backslash added for
		// a quote would itself be doubled. Example: a'b\c becomes a\'b\\c.
		return text.replace("\\", "\\\\").replace("'", "\\'");
	}

	protected void toInit(final WebView webview) {

		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Calls sdkShellInit('pack','dev') on the UI thread, where WebView calls must run.
				webview.loadUrl("javascript:sdkShellInit" + "('"
						+ escapeJs(packInfo.toString()) + "','" + escapeJs(devInfo.toString())
						+ "')");
			}
		});
	}

	public void postUserDataToJs(int uid, int tstamp, String sign,
			String userName, String password, final WebView webview) {

		// The ysdk data (userid, tstamp, sign) is always sent. Username and password go to the
		// page only when the password is non-empty.
		final MyJSONObject userInfo = new MyJSONObject();
		final MyJSONObject unionUserInfo = new MyJSONObject();
		try {

			userInfo.put("userid", uid);
			userInfo.put("tstamp", tstamp);
			userInfo.put("sign", sign);

			unionUserInfo.put("username", userName);
			unionUserInfo.put("password", password);

			doPostYsdkUserData(userInfo.toString(), webview);

			if (!password.equals(""))
				doPostUnionUserData(unionUserInfo.toString(), webview);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void doPostYsdkUserData(final String userInfo,
			final WebView webview) {

		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				webview.loadUrl("javascript:getYsdkUserData" + "('"
						+ escapeJs(userInfo) + "')");
			}
		});
	}

	private void doPostUnionUserData(final String unionUserInfo,
			final WebView webview) {

		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				webview.loadUrl("javascript:getUnionUserData" + "('"
						+ escapeJs(unionUserInfo) + "')");
			}
		});
	}

	public void switchAccountToJs(final WebView webview) {

		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Asks the page to switch accounts; no data is passed.
				webview.loadUrl("javascript:switchAccount()");
			}
		});
	}

	@Override
	public void callback(int result) {
		// A result of 10 means success, and any other value shows the failure toast. Both toasts
		// are given 3000 as their show time.
		if (result == 10) {

			ToastTool.showToast(context, "支付成功", 3000);

		} else {

			ToastTool.showToast(context, "支付失败", 3000);

		}

	}

}
