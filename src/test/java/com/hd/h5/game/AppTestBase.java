package com.hd.h5.game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;

import com.hd.h5.game.tools.InterTool;
import com.hd.h5.host.HostShadows;
import com.hd.h5.host.SdkServer;
import com.hd.h5.splash.SplashActivity;
import com.hd.h5game.R;
import com.rallator.sdk.XDSdk;
import com.rallator.sdk.impl.InitImpl;
import com.rallator.sdk.impl.LoginImpl;
import com.rallator.sdk.impl.PassInfoImpl;
import com.rallator.sdk.impl.PayImpl;
import com.tencent.ysdk.api.YSDKApi;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** Starts each test with a fresh SDK, the server stand-in at its defaults and nobody signed in to the store. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected SdkServer server;

	@Before
	public void resetApp() {
		server = SdkServer.shared();
		server.maintenance = null;
		server.update = 0;
		server.canSwitch = false;
		server.balance = 0;
		server.fault = SdkServer.Fault.NONE;
		XDSdk.instance = null;
		InitImpl.instance = null;
		LoginImpl.instance = null;
		PassInfoImpl.instance = null;
		PayImpl.instance = null;
		InterTool.instance = null;
		ReflectionHelpers.setStaticField(SplashActivity.class, "mActivity", null);
		YSDKApi.logout();
		YSDKApi.setLoginFlag(0);
		YSDKApi.setPaid(false);
		HostShadows.urls.clear();
		HostShadows.toasts.clear();
	}

	/** Runs the main thread while background work (HTTP to the stand-in) finishes, until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** H5Game as the splash starts it, waited on until init has loaded the entrance page. */
	protected H5Game startGame() {
		ActivityController<H5Game> controller = Robolectric.buildActivity(H5Game.class).setup();
		waitFor(() -> HostShadows.urls.contains("https://h5.game.example/index.html"));
		return controller.get();
	}

	protected static WebView webView(H5Game game) {
		return game.findViewById(R.id.hd_h5_webview);
	}

	protected static ShadowWebView shadowWebView(H5Game game) {
		return Shadow.extract(webView(game));
	}

	/** The newest dialog, if it is still showing. */
	protected static Dialog showingDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	protected static String message(Dialog dialog) {
		return String.valueOf(shadowOf((AlertDialog) dialog).getMessage());
	}

	/** The page calls the AndroidBox bridge. */
	protected static void js(H5Game game, String action, String json) {
		((WebJSAppInterface) shadowWebView(game).getJavascriptInterface("AndroidBox")).H5GameMutually(action, json);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The page asks to log in, the user picks QQ, and the server's answer reaches the page. */
	protected static void login(H5Game game) {
		int before = count("javascript:getYsdkUserData");
		js(game, "ysdk_login", "{}");
		tap(showingDialog(), AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> count("javascript:getYsdkUserData") > before);
	}

	protected static int count(String urlPrefix) {
		synchronized (HostShadows.urls) {
			return (int) HostShadows.urls.stream().filter(url -> url.startsWith(urlPrefix)).count();
		}
	}

	/** Taps a button of an AlertDialog (AlertDialog.BUTTON_POSITIVE, ...). */
	protected static void tap(Dialog dialog, int which) {
		((AlertDialog) dialog).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String lastUrl() {
		return HostShadows.urls.isEmpty() ? null : HostShadows.urls.get(HostShadows.urls.size() - 1);
	}
}
