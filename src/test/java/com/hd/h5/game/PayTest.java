/*
 * Payment tests for the page's ysdk_pay action with the PAY order: paid through the store, covered
 * by the server balance, or switched by the server to union pay in PayActivity. A game is started
 * and logged in first. The server fields balance, canSwitch, fault and expired tokens pick the
 * path. Results are read from HostShadows.toasts and the server's last order.
 */
package com.hd.h5.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;

import com.hd.h5.host.HostShadows;
import com.hd.h5.host.SdkServer;
import com.rallator.sdk.XDSdk;
import com.rallator.sdk.activity.PayActivity;
import com.rallator.sdk.bean.PaymentInfo;
import com.tencent.ysdk.api.YSDKApi;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class PayTest extends AppTestBase {

	private static final String PAY = "{\"amount\":\"6\",\"extra_info\":\"x1\",\"role_name\":\"hero\",\"role_level\":\"3\",\"server_id\":\"2\",\"server_name\":\"S2\"}";

	private H5Game loggedInGame() {
		H5Game game = startGame();
		login(game);
		return game;
	}

	private static void pay(H5Game game) {
		int toasts = HostShadows.toasts.size();
		js(game, "ysdk_pay", PAY);
		// The wait ends on either outcome: a toast for a store or balance payment, or a started
		// activity for union pay; peek leaves that intent for a later getNextStartedActivity.
		waitFor(() -> HostShadows.toasts.size() > toasts || shadowOf(game).peekNextStartedActivity() != null);
	}

	@Test
	public void unpaidRechargeFails() {
		H5Game game = loggedInGame();
		pay(game);
		// The whole toast list is compared, so exactly one failure toast may appear.
		assertEquals(Arrays.asList("支付失败"), HostShadows.toasts);
		assertFalse(server.lastOrder().paid);
	}

	@Test
	public void paidRechargeIsReportedToServer() {
		H5Game game = loggedInGame();
		YSDKApi.setPaid(true);
		pay(game);
		assertEquals(Arrays.asList("支付成功"), HostShadows.toasts);
		assertTrue(server.lastOrder().paid);
		assertEquals(6, server.lastOrder().amount);
	}

	@Test
	public void orderCoveredByBalanceIsPaidAtOnce() {
		server.balance = 10;
		H5Game game = loggedInGame();
		pay(game);
		assertEquals(Arrays.asList("订单已支付：6元", "支付成功"), HostShadows.toasts);
		// A balance of 10 covers the 6 yuan order: the first toast reports it as already paid and
		// the balance drops to 10 - 6 = 4.
		assertEquals(4, server.balance);
	}

	/** The intent of PayActivity, started for an order the server switches to union pay. */
	private Intent unionPayIntent() {
		server.canSwitch = true;
		H5Game game = loggedInGame();
		pay(game);
		return shadowOf(game).getNextStartedActivity();
	}

	@Test
	public void switchedOrderOpensUnionPayPage() {
		Intent intent = unionPayIntent();
		PaymentInfo info = (PaymentInfo) intent.getSerializableExtra("payment_info");
		assertEquals(60, info.getCount());
		Robolectric.buildActivity(PayActivity.class, intent).setup();
		waitFor(() -> lastUrl().contains("/pay/unionpay?order_id="));
		SdkServer.Order order = server.lastOrder();
		// The union pay page is loaded with the order's id, and the server marks that order as
		// unionpay for the same amount of 6.
		assertEquals(server.base + "/pay/unionpay?order_id=" + order.orderId, lastUrl());
		assertEquals("unionpay", order.payType);
		assertEquals(6, order.amount);
	}

	@Test
	public void gameOpenedAgainLogsInAndPaysOnTheNewScreen() {
		server.canSwitch = true;
		ActivityController<H5Game> first = Robolectric.buildActivity(H5Game.class).setup();
		waitFor(() -> HostShadows.urls.contains("https://h5.game.example/index.html"));
		login(first.get());
		pay(first.get());
		first.destroy();
		// URLs from the first game are cleared so they cannot satisfy waits made for the second.
		HostShadows.urls.clear();
		H5Game game = loggedInGame();
		// The latest dialog must belong to the new activity, not to the destroyed first one.
		assertSame(game, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
		pay(game);
		assertNotNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void unionPayRefusedOrUnansweredFailsAndCloses() {
		Intent intent = unionPayIntent();
		// The same intent is replayed twice, once after tokens expire and once with no server
		// answer; both must finish PayActivity with a single failure toast.
		server.expireTokens();
		assertUnionPayFails(intent);
		server.fault = SdkServer.Fault.DROP;
		assertUnionPayFails(intent);
	}

	private static void assertUnionPayFails(Intent intent) {
		HostShadows.toasts.clear();
		PayActivity activity = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
		waitFor(activity::isFinishing);
		assertEquals(Arrays.asList("支付失败"), HostShadows.toasts);
	}

	@Test
	public void expiredTokenNoAnswerAndNoLogin() {
		H5Game game = loggedInGame();
		server.expireTokens();
		pay(game);
		assertEquals(Arrays.asList("支付失败"), HostShadows.toasts);
		assertEquals("登录已失效，请重新登录", message(showingDialog()));
		showingDialog().dismiss();

		server.fault = SdkServer.Fault.DROP;
		HostShadows.toasts.clear();
		pay(game);
		assertEquals(Arrays.asList("支付失败"), HostShadows.toasts);

		server.fault = SdkServer.Fault.NONE;
		HostShadows.toasts.clear();
		// After logout, paying does nothing: no toast, no dialog and no new order on the server.
		XDSdk.getInstance(game).logout(game);
		SdkServer.Order before = server.lastOrder();
		js(game, "ysdk_pay", PAY);
		assertTrue(HostShadows.toasts.isEmpty());
		assertNull(showingDialog());
		assertEquals(before, server.lastOrder());
	}
}
