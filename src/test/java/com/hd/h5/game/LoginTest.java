/*
 * Store (YSDK) login tests started from the page's ysdk_login action: a new account, the countdown
 * re-login with a saved token, switching accounts, failure reasons, logout and an expired token.
 * The SDK answers the page with javascript: calls to getYsdkUserData and getUnionUserData,
 * recorded in HostShadows.urls; tests count these calls and parse their JSON argument. They also
 * read the xdsdk_info preferences, HostShadows.toasts and XDSdk's static flags.
 */
package com.hd.h5.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.hd.h5.host.HostShadows;
import com.hd.h5game.R;
import com.hd.h5.host.SdkServer;
import com.rallator.sdk.XDSdk;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LoginTest extends AppTestBase {

	private static boolean loginChoiceShowing() {
		Dialog dialog = showingDialog();
		// The choice dialog is recognised by its title ("please choose a login method"); a missing
		// title becomes "null" through String.valueOf and simply does not match.
		return dialog instanceof AlertDialog && "请选择登录方式".equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()));
	}

	private static String lastToast() {
		return HostShadows.toasts.isEmpty() ? null : HostShadows.toasts.get(HostShadows.toasts.size() - 1);
	}

	private static JSONObject argument(String url) throws Exception {
		// Takes the text between the first "('" and the last "')", so
		// javascript:getUnionUserData('{"uid":1}') gives {"uid":1}.
		return new JSONObject(url.substring(url.indexOf("('") + 2, url.lastIndexOf("')")));
	}

	/** The argument of the index-th getYsdkUserData call the page received. */
	private static JSONObject ysdkUserData(int index) throws Exception {
		// index counts from 0 in order of arrival; get() throws when fewer calls have arrived.
		return argument(HostShadows.urls.stream().filter(u -> u.startsWith("javascript:getYsdkUserData")).skip(index).findFirst().get());
	}

	@Test
	public void newAccountLoginReachesPageWithDecryptedPassword() throws Exception {
		H5Game game = startGame();
		js(game, "ysdk_login", "{}");
		assertTrue(loginChoiceShowing());
		tap(showingDialog(), AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> count("javascript:getUnionUserData") == 1);
		JSONObject user = ysdkUserData(0);
		JSONObject union = argument(lastUrl());
		// The userid sent to the page selects the server account, whose username and password must
		// reach the page as the server holds them; the saved uid, token, timestamp and sign must
		// match this login.
		SdkServer.User account = server.user(user.getInt("userid"));
		assertEquals(account.username, union.getString("username"));
		assertEquals(account.password, union.getString("password"));
		SharedPreferences prefs = game.getSharedPreferences("xdsdk_info", Context.MODE_PRIVATE);
		assertEquals(account.userid, prefs.getInt("uid", 0));
		assertEquals(account.token, prefs.getString("token", null));
		assertEquals(user.getInt("tstamp"), prefs.getInt("login_tstamp", 0));
		assertEquals(user.getString("sign"), prefs.getString("login_sign", null));
		assertTrue(XDSdk.hasLogin);
	}

	@Test
	public void validTokenCountsDownThenLogsInAgainWithoutPassword() {
		H5Game game = startGame();
		login(game);
		js(game, "ysdk_login", "{}");
		// With a saved token a countdown dialog appears instead of the choice, first reading
		// "正在登录,请稍候(3s)" ("logging in, please wait (3s)").
		waitFor(() -> showingDialog() != null && showingDialog().findViewById(R.id.xdsy_timer_text) != null
				&& "正在登录,请稍候(3s)".equals(((TextView) showingDialog().findViewById(R.id.xdsy_timer_text)).getText().toString()));
		waitFor(() -> count("javascript:getYsdkUserData") == 2);
		// The second login adds a getYsdkUserData call but no getUnionUserData call, so the page
		// does not get the username and password again.
		assertEquals(1, count("javascript:getUnionUserData"));
	}

	@Test
	public void switchOnAutoLoginShowsLoginChoice() throws Exception {
		H5Game game = startGame();
		login(game);
		js(game, "ysdk_login", "{}");
		// The switch on the countdown brings back the choice; exactly two getYsdkUserData calls
		// show that the countdown did not also log in.
		showingDialog().findViewById(R.id.xdsy_switch).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(loginChoiceShowing());
		int first = ysdkUserData(0).getInt("userid");
		tap(showingDialog(), AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> count("javascript:getUnionUserData") == 2);
		JSONObject switched = ysdkUserData(1);
		assertTrue(switched.getInt("userid") != first);
		assertEquals(2, count("javascript:getYsdkUserData"));
	}

	@Test
	public void storeFailureFlagsToastTheirReasonAndAskAgain() {
		H5Game game = startGame();
		int[] flags = { 1001, 2000, 3101, 9999 };
		String[] reasons = { "用户取消授权，请重试", "手机未安装微信，请安装后重试", "您的账号没有进行实名认证，请实名认证后重试", "登录失败！" };
		for (int i = 0; i < flags.length; i++) {
			// Each flag must give its own toast, for example 3101 gives the request to complete
			// real-name verification, and in every case the choice is shown again.
			YSDKApi.setLoginFlag(flags[i]);
			js(game, "ysdk_login", "{}");
			tap(showingDialog(), AlertDialog.BUTTON_POSITIVE);
			assertEquals(reasons[i], lastToast());
			assertTrue(loginChoiceShowing());
			showingDialog().dismiss();
		}
	}

	@Test
	public void silentFirstLoginFailureShowsNothing() {
		startGame();
		YSDKApi.setLoginFlag(1001);
		// A store login called directly, not through the page, that fails must stay silent: no
		// toast and no dialog.
		YSDKApi.login(ePlatform.QQ);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(HostShadows.toasts.isEmpty());
		assertNull(showingDialog());
	}

	@Test
	public void loginBeforeInitAsksToInitFirst() {
		// DROP leaves init unfinished, so login toasts "请先初始化sdk" ("please initialise the sdk
		// first") and still shows the choice; with userListener cleared, a second call must not
		// log in.
		server.fault = SdkServer.Fault.DROP;
		H5Game game = Robolectric.buildActivity(H5Game.class).setup().get();
		waitFor(() -> !(showingDialog() instanceof android.app.ProgressDialog));
		XDSdk.getInstance(game).login(game);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请先初始化sdk", lastToast());
		assertTrue(loginChoiceShowing());
		XDSdk.userListener = null;
		XDSdk.getInstance(game).login(game);
		assertFalse(XDSdk.hasLogin);
	}

	@Test
	public void serverRefusalUnreadableAnswerAndNoAnswerEachToastAndAskAgain() {
		H5Game game = startGame();
		SharedPreferences prefs = game.getSharedPreferences("xdsdk_info", Context.MODE_PRIVATE);
		String appKey = prefs.getString("app_key", null);
		// commit() writes synchronously, so the wrong key is already stored when the login is
		// signed, and the server refuses it with "签名错误" ("signature error").
		prefs.edit().putString("app_key", "not-the-key").commit();
		assertLoginFails(game, "签名错误");
		prefs.edit().putString("app_key", appKey).commit();
		server.fault = SdkServer.Fault.GARBLE;
		assertLoginFails(game, "login：服务器数据解析错误！");
		server.fault = SdkServer.Fault.DROP;
		assertLoginFails(game, "login:获取服务器数据失败");
	}

	private void assertLoginFails(H5Game game, String reason) {
		int toasts = HostShadows.toasts.size();
		js(game, "ysdk_login", "{}");
		tap(showingDialog(), AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> HostShadows.toasts.size() > toasts);
		assertEquals(reason, lastToast());
		assertFalse(XDSdk.hasLogin);
		assertTrue(loginChoiceShowing());
		tap(showingDialog(), AlertDialog.BUTTON_POSITIVE);
		YSDKApi.logout();
	}

	@Test
	public void logoutSignsOutOfStoreAndTellsThePage() {
		H5Game game = startGame();
		XDSdk.getInstance(game).logout(game);
		assertEquals(0, count("javascript:switchAccount()"));
		login(game);
		XDSdk.getInstance(game).logout(game);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:switchAccount()", lastUrl());
		assertEquals(0, YSDKApi.getLoginRecord(new UserLoginRet()));
		assertFalse(XDSdk.hasLogin);
	}

	@Test
	public void expiredStoreTokenShowsTokenDialogWhoseConfirmLogsOut() {
		ActivityController<H5Game> controller = Robolectric.buildActivity(H5Game.class).setup();
		H5Game game = controller.get();
		waitFor(() -> XDSdk.hasInit);
		login(game);
		// The expired store token is checked here on resume; confirming the "login has expired"
		// dialog sends switchAccount() to the page.
		YSDKApi.expireToken();
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("登录已失效，请重新登录", message(showingDialog()));
		tap(showingDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("javascript:switchAccount()", lastUrl());
	}
}
