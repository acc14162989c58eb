/*
 * Drives H5Game through the page's AndroidBox bridge and checks the effects: URLs and toasts
 * recorded by HostShadows, the latest dialog, the xdsdk_info preferences, logs under the tag
 * "tea", and saved files. Each test starts from AppTestBase's reset SDK and server, calls js with
 * an action and JSON, and then inspects the results. HTTP and downloads finish on background
 * threads, so those results are awaited with waitFor instead of read right after a click.
 */
package com.hd.h5.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.hd.h5.host.HostShadows;
import com.hd.h5.host.SdkServer;
import com.hd.h5game.R;
import com.rallator.sdk.XDSdk;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class BridgeTest extends AppTestBase {

	/**
	 * Extracts the index-th single-quoted JSON argument of a javascript: URL. For
	 * sdkShellInit('{A}','{B}'), splitting on the quote gives piece 1 as {A} and piece 3 as {B},
	 * so index 0 reads piece 1 and index 1 reads piece 3.
	 */
	private static JSONObject argument(String url, int index) throws Exception {
		return new JSONObject(url.split("'")[1 + 2 * index].replace("\\'", "'"));
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * Counts by prefix, so "register" also counts longer register lines.
	 */
	private static long events(String event) {
		return ShadowLog.getLogsForTag("tea").stream().filter(item -> item.msg.startsWith(event)).count();
	}

	/**
	 * Status and version go in as JSON numbers, and the URL points at the server's files path.
	 */
	private String updateJson(int status, int version) {
		return "{\"update\":" + status + ",\"update_version\":" + version + ",\"update_notice\":\"新版本\",\"update_url\":\""
				+ server.root + "/files/update.apk\"}";
	}

	/** "立即下载" until the file is saved and the button offers to install it. */
	private static void download(Dialog dialog) {
		dialog.findViewById(R.id.hd_h5_update_ok).performClick();
		// Waits on the button text because the download finishes off the main thread.
		waitFor(() -> "立即安装".equals(text(dialog, R.id.hd_h5_update_ok)));
	}

	@Test
	public void onloadSendsPackageAndDeviceInfo() throws Exception {
		H5Game game = startGame();
		js(game, "onload", "{}");
		JSONObject pack = argument(lastUrl(), 0);
		JSONObject device = argument(lastUrl(), 1);
		// onload answers by calling sdkShellInit with package info first and device info second.
		assertTrue(lastUrl().startsWith("javascript:sdkShellInit('"));
		assertEquals(1001, pack.getInt("channel_ad_id"));
		assertEquals("7feef084c1a47893c93ee1100ffdf097", pack.getString("secret"));
		assertEquals("1.0", device.getString("sdk_version"));
		assertEquals("1.0", device.getString("game_version"));
		// brand must be present as a JSON null rather than missing.
		assertTrue(device.has("brand") && device.isNull("brand"));
		// A second onload must report the same random_id, so the id is stored rather than created
		// for each call.
		js(game, "onload", "{}");
		assertEquals(device.getString("random_id"), argument(lastUrl(), 1).getString("random_id"));
	}

	@Test
	public void updateDownloadsWithProgressThenInstalls() {
		H5Game game = startGame();
		js(game, "update", updateJson(1, 99));
		Dialog dialog = showingDialog();
		assertEquals("新版本", text(dialog, R.id.hd_h5_update_content));
		download(dialog);
		// 49152 / 1024 = 48, which the Tool.getSize format shows as 48.00KB for both downloaded
		// and total.
		assertEquals("48.00KB/48.00KB", text(dialog, R.id.hd_h5_update_protext));
		// Drains activities started so far, so the next one is the one this click launches.
		while (shadowOf(game).getNextStartedActivity() != null) {
		}
		dialog.findViewById(R.id.hd_h5_update_ok).performClick();
		Intent install = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent points at the saved file, which must be the full 49152 bytes.
		assertEquals(49152, new File(install.getData().getPath()).length());
	}

	@Test
	public void failedDownloadOffersToDownloadAgain() {
		H5Game game = startGame();
		// Status 2 with a file the server lacks; the loop fails once with no fault and once with
		// Fault.DROP.
		js(game, "update", updateJson(2, 99).replace("update.apk", "missing.apk"));
		Dialog dialog = showingDialog();
		for (SdkServer.Fault fault : new SdkServer.Fault[] {SdkServer.Fault.NONE, SdkServer.Fault.DROP}) {
			server.fault = fault;
			HostShadows.toasts.clear();
			dialog.findViewById(R.id.hd_h5_update_ok).performClick();
			waitFor(() -> HostShadows.toasts.contains("下载失败"));
			// After each failure the dialog must return to a retryable download state with cancel
			// shown.
			assertEquals("立即下载", text(dialog, R.id.hd_h5_update_ok));
			assertTrue(dialog.findViewById(R.id.hd_h5_update_ok).isClickable());
			assertEquals(View.VISIBLE, dialog.findViewById(R.id.hd_h5_update_cancel).getVisibility());
		}
	}

	@Test
	public void updateStatusAndVersionDecideTheDialog() {
		H5Game game = startGame();
		// Status 0, and status 1 with update_version 1, must both leave no dialog.
		js(game, "update", updateJson(0, 99));
		js(game, "update", updateJson(1, 1));
		assertNull(showingDialog());
		js(game, "update", updateJson(2, 99));
		Dialog dialog = showingDialog();
		// Status 2 starts with cancel hidden; cancelling after the download leads to the
		// must-update message.
		assertEquals(View.GONE, dialog.findViewById(R.id.hd_h5_update_cancel).getVisibility());
		download(dialog);
		dialog.findViewById(R.id.hd_h5_update_cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("需要更新至最新版本的游戏包才能进入游戏！", message(showingDialog()));
	}

	@Test
	public void optionalUpdateAtInitDeclinedStartsTheGame() {
		// With an optional update at init, the dialog appears before any page loads; declining
		// lets init finish and loads the entrance page.
		server.update = 1;
		H5Game game = Robolectric.buildActivity(H5Game.class).setup().get();
		waitFor(() -> showingDialog() != null && showingDialog().findViewById(R.id.hd_h5_update_cancel) != null);
		assertTrue(HostShadows.urls.isEmpty());
		showingDialog().findViewById(R.id.hd_h5_update_cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(XDSdk.hasInit);
		assertEquals("https://h5.game.example/index.html", lastUrl());
		assertFalse(game.isFinishing());
	}

	@Test
	public void forcedUpdateAtInitDeclinedShowsExitDialog() {
		// With a forced update at init, declining after the download shows the must-update message
		// and hasInit stays false.
		server.update = 2;
		Robolectric.buildActivity(H5Game.class).setup();
		waitFor(() -> showingDialog() != null && showingDialog().findViewById(R.id.hd_h5_update_cancel) != null);
		Dialog dialog = showingDialog();
		download(dialog);
		dialog.findViewById(R.id.hd_h5_update_cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("需要更新至最新版本的游戏包才能进入游戏！", message(showingDialog()));
		assertFalse(XDSdk.hasInit);
	}

	@Test
	public void qqNumbersAreSaved() {
		H5Game game = startGame();
		// platform_service_qq is stored as platform_qq and qq as service_qq.
		js(game, "qq", "{\"platform_service_qq\":\"800001\",\"qq\":\"900002\"}");
		SharedPreferences prefs = game.getSharedPreferences("xdsdk_info", Context.MODE_PRIVATE);
		assertEquals("800001", prefs.getString("platform_qq", null));
		assertEquals("900002", prefs.getString("service_qq", null));
	}

	@Test
	public void registerShowsAccountAndSavesPictureOnClose() {
		H5Game game = startGame();
		js(game, "register", "{\"username\":\"u1\",\"password\":\"p1\",\"account\":\"u1\"}");
		Dialog dialog = showingDialog();
		assertEquals("帐号：u1", text(dialog, R.id.hd_h5_account_username));
		assertEquals("密码：p1", text(dialog, R.id.hd_h5_account_password));
		// Exactly one successful platform register event is logged when the account dialog opens.
		assertEquals(1, events("register method=platform is_success=true"));
		dialog.findViewById(R.id.hd_h5_account_info_close).performClick();
		assertFalse(dialog.isShowing());
		// Closing must save one non-empty PNG into the external Pictures directory, the first
		// place Tool.GetandSaveCurrentImage writes to.
		File[] pictures = game.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
		assertEquals(1, pictures.length);
		assertTrue(pictures[0].getName().endsWith(".png") && pictures[0].length() > 0);
	}

	@Test
	public void payRecordsPurchaseOfWholeAmount() {
		H5Game game = startGame();
		// The string "6.5" is recorded as currency_amount=6.
		js(game, "pay", "{\"pay_amount\":\"6.5\"}");
		assertEquals(1, events("purchase"));
		assertTrue(ShadowLog.getLogsForTag("tea").stream().anyMatch(item -> item.msg.endsWith("currency_amount=6")));
	}

	@Test
	public void badJsonIsLoggedAndChangesNothing() {
		H5Game game = startGame();
		SharedPreferences prefs = game.getSharedPreferences("xdsdk_info", Context.MODE_PRIVATE);
		String platformQq = prefs.getString("platform_qq", null);
		// Malformed JSON for each action must show no dialog, log no register or purchase, and
		// leave platform_qq unchanged.
		for (String action : new String[] { "update", "qq", "register", "pay", "ysdk_pay" }) {
			js(game, action, "{bad");
		}
		assertNull(showingDialog());
		assertEquals(0, events("register") + events("purchase"));
		assertEquals(platformQq, prefs.getString("platform_qq", null));
	}

	@Test
	public void backAsksBeforeLeaving() {
		H5Game game = startGame();
		// The key event is null, so the back handling must rely on the key code alone.
		game.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		assertEquals("确定要退出游戏吗？", message(showingDialog()));
		// 取消 only dismisses; a second back followed by 确定 finishes the game.
		tap(showingDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(game.isFinishing());
		game.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		tap(showingDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
	}

	@Test
	public void pageDownloadInstallsWhenItsDownloadCompletes() {
		H5Game game = startGame();
		// The enqueued download id is stored in xdsdk_info under its decimal text, which the test
		// finds as the first all-digit key.
		shadowWebView(game).getDownloadListener().onDownloadStart(server.root + "/files/update.apk", "", "", "", 0);
		assertEquals("任务开始下载，可到手机的“下载管理”中查看任务!", HostShadows.toasts.get(0));
		SharedPreferences prefs = game.getSharedPreferences("xdsdk_info", Context.MODE_PRIVATE);
		String key = prefs.getAll().keySet().stream().filter(k -> k.matches("\\d+")).findFirst().get();
		long id = Long.parseLong(key);
		Context app = RuntimeEnvironment.getApplication();
		// A completion broadcast for another id, id + 1, must start nothing.
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// The matching id must start the install of update.apk and remove its key from
		// preferences.
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(install.getData().getPath().endsWith("/update.apk"));
		assertFalse(prefs.contains(key));
	}
}
