/*
 * Tests of XDSdk calls besides login and pay: saving and uploading role info, and the exit
 * confirmation. For the before-init cases fault DROP makes init fail, and the tests wait for the
 * "未知错误3" dialog so that the init attempt has ended first. Upload results are read from "xdsy" log
 * lines and from the server's user record.
 */
package com.hd.h5.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.hd.h5.host.SdkServer;
import com.rallator.sdk.XDSdk;
import com.rallator.sdk.bean.RoleInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class SdkCallsTest extends AppTestBase {

	private static RoleInfo role() {
		RoleInfo role = new RoleInfo();
		role.setRoleId("r1");
		role.setGameRole("hero");
		role.setRoleLevel(3);
		role.setServerId(2);
		role.setServerName("S2");
		return role;
	}

	private static boolean logged(String text) {
		// Matches any part of a message under the "xdsy" tag.
		return ShadowLog.getLogsForTag("xdsy").stream().anyMatch(item -> item.msg.contains(text));
	}

	@Test
	public void roleInfoIsStoredAndSentForTheLoggedInUser() {
		H5Game game = startGame();
		login(game);
		XDSdk.getInstance(game).setGameRoleInfo(game, role());
		SharedPreferences prefs = game.getSharedPreferences("xdsdk_info", Context.MODE_PRIVATE);
		// The role is already saved to xdsdk_info when the call returns, before the upload ends;
		// the log "上传游戏角色信息成功" (role info uploaded) marks the upload.
		assertEquals("r1", prefs.getString("roleId", null));
		assertEquals(2, prefs.getInt("serverId", 0));
		assertEquals("S2", prefs.getString("serverName", null));
		assertEquals("hero", prefs.getString("gameRole", null));
		assertEquals(3, prefs.getInt("roleLevel", 0));
		waitFor(() -> logged("上传游戏角色信息成功"));
		SdkServer.User user = server.user(prefs.getInt("uid", 0));
		assertEquals("r1", user.roleId);
		assertEquals(3, user.roleLevel);
	}

	@Test
	public void roleInfoWithUnknownTokenShowsTokenDialogAndNoAnswerIsLogged() {
		H5Game game = startGame();
		login(game);
		server.expireTokens();
		XDSdk.getInstance(game).setGameRoleInfo(game, role());
		// An expired token brings the login-expired dialog; with no server answer the failure
		// "上传游戏角色信息失败" is logged.
		waitFor(() -> showingDialog() instanceof AlertDialog && "登录已失效，请重新登录".equals(message(showingDialog())));
		server.fault = SdkServer.Fault.DROP;
		XDSdk.getInstance(game).setGameRoleInfo(game, role());
		waitFor(() -> logged("上传游戏角色信息失败"));
	}

	@Test
	public void roleInfoBeforeInitSendsNothing() {
		server.fault = SdkServer.Fault.DROP;
		H5Game game = Robolectric.buildActivity(H5Game.class).setup().get();
		waitFor(() -> message(showingDialog()).equals("未知错误3"));
		XDSdk.getInstance(game).setGameRoleInfo(game, role());
		// Before init the role is not even saved locally.
		assertNull(game.getSharedPreferences("xdsdk_info", Context.MODE_PRIVATE).getString("roleId", null));
	}

	@Test
	public void exitAfterInitAsksAndConfirmCallsBack() {
		H5Game game = startGame();
		List<String> calls = new ArrayList<>();
		XDSdk.getInstance(game).exitSDK(game, (code, msg) -> calls.add(code + " " + msg));
		assertEquals("确定要退出游戏吗？", message(showingDialog()));
		// Cancelling closes the dialog without a callback; confirming calls back with code 6 and
		// "exit game".
		tap(showingDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(calls.isEmpty());
		assertNull(showingDialog());
		XDSdk.getInstance(game).exitSDK(game, (code, msg) -> calls.add(code + " " + msg));
		tap(showingDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(List.of("6 exit game"), calls);
	}

	@Test
	public void exitBeforeInitCallsBackAtOnce() {
		server.fault = SdkServer.Fault.DROP;
		H5Game game = Robolectric.buildActivity(H5Game.class).setup().get();
		waitFor(() -> message(showingDialog()).equals("未知错误3"));
		List<String> calls = new ArrayList<>();
		XDSdk.getInstance(game).exitSDK(game, (code, msg) -> calls.add(code + " " + msg));
		// Before init there is no confirmation: the callback runs within exitSDK itself.
		assertEquals(List.of("6 exit game"), calls);
		assertFalse(message(showingDialog()).equals("确定要退出游戏吗？"));
	}
}
