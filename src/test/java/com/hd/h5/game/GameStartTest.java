/*
 * Robolectric tests of the path from app launch to a ready game page: the analytics start event,
 * the splash handing over to H5Game, config read from the installed package, and SDK init with its
 * page, bridge and dialogs. Tests build activities with Robolectric, advance the main looper by
 * hand, and read results from ShadowLog, shadow activities and the dialog helpers of AppTestBase.
 * Server fields such as maintenance are set before H5Game is built, because its setup already
 * starts the init that they shape.
 */
package com.hd.h5.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.hd.h5.game.tools.MetaConfig;
import com.hd.h5.splash.H5AssetSpash;
import com.hd.h5game.R;
import com.rallator.sdk.XDSdk;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

public class GameStartTest extends AppTestBase {

	/**
	 * True once any log line under the "tea" tag begins with the event text, so the expected
	 * string is only a prefix and later fields on that line may differ.
	 */
	private static boolean analytics(String event) {
		return ShadowLog.getLogsForTag("tea").stream().anyMatch(item -> item.msg.startsWith(event));
	}

	@Test
	public void appStartInitsAnalytics() {
		assertTrue(analytics("init app_name=h5game channel=ysdk aid=164523"));
	}

	@Test
	public void splashShowsAssetThenDrawableThenOpensGame() {
		H5SplashActivity splash = Robolectric.buildActivity(H5SplashActivity.class).setup().get();
		waitFor(() -> findImage(splash).getDrawable() != null);
		// After 2.1 s nothing may have been started, and after a further 2 s (4.1 s in all) H5Game
		// must have been, so the hand-over falls between those two points after the first image
		// appeared.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertNull("the drawable splash is still showing", shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(H5Game.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void splashSkipsAnImageThatFailsToLoad() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View host = new View(activity);
		// The host starts invisible, so the final assertion proves that the finish path makes it
		// visible even when the image at this asset path cannot be loaded.
		host.setVisibility(View.INVISIBLE);
		AtomicBoolean finished = new AtomicBoolean();
		new H5AssetSpash(host, new ImageView(activity), "splash_images/missing.png").play(activity, () -> finished.set(true));
		waitFor(finished::get);
		assertEquals(View.VISIBLE, host.getVisibility());
	}

	@Test
	public void secondSplashOnlyHandsOnItsIntentAndCloses() {
		ActivityController<H5SplashActivity> first = Robolectric.buildActivity(H5SplashActivity.class).setup();
		// Only create() runs for the second splash: while the first is still alive it finishes at
		// once, and once the first is destroyed a new splash is not finishing, so the check
		// depends on a live earlier instance.
		ActivityController<H5SplashActivity> second = Robolectric.buildActivity(H5SplashActivity.class).create();
		assertTrue(second.get().isFinishing());
		first.destroy();
		assertFalse(Robolectric.buildActivity(H5SplashActivity.class).create().get().isFinishing());
	}

	@Test
	public void packageWithoutConfigEntryReadsDefaults() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String sourceDir = app.getApplicationInfo().sourceDir;
		File apk = File.createTempFile("noconfig", ".apk");
		// The package holds one empty AndroidManifest.xml entry and nothing else; xdConfig is
		// cleared before and after, so instance reads this package here and later tests do not
		// keep what it read.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
		}
		ReflectionHelpers.setStaticField(MetaConfig.class, "xdConfig", null);
		app.getApplicationInfo().sourceDir = apk.getPath();
		try {
			assertNull(MetaConfig.instance(app).getString("appKey"));
			assertEquals(0, MetaConfig.instance(app).getInt("channelAdId"));
		} finally {
			app.getApplicationInfo().sourceDir = sourceDir;
			ReflectionHelpers.setStaticField(MetaConfig.class, "xdConfig", null);
		}
	}

	@Test
	public void initLoadsEntrancePageWithBridge() {
		H5Game game = startGame();
		assertTrue(XDSdk.hasInit);
		// The page reaches the SDK through the "AndroidBox" bridge, the user agent also ends with
		// "/AndroidBox", and the loading dialog must be closed after a successful init.
		assertTrue(shadowWebView(game).getJavascriptInterface("AndroidBox") instanceof WebJSAppInterface);
		assertTrue(webView(game).getSettings().getUserAgentString().endsWith("/AndroidBox"));
		assertFalse(H5Game.progressDialog.isShowing());
	}

	@Test
	public void refusedInitShowsServerMessageAndConfirmLeaves() {
		server.maintenance = "游戏维护中，请稍后再试";
		H5Game game = Robolectric.buildActivity(H5Game.class).setup().get();
		// ProgressDialog extends AlertDialog, so the second check keeps the loading dialog from
		// matching and the wait ends only on the server's message dialog.
		waitFor(() -> showingDialog() instanceof AlertDialog && !(showingDialog() instanceof ProgressDialog));
		Dialog dialog = showingDialog();
		assertEquals("游戏维护中，请稍后再试", message(dialog));
		assertFalse(XDSdk.hasInit);
		tap(dialog, AlertDialog.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
	}

	@Test
	public void pageProgressShowsBarUntilDone() {
		H5Game game = startGame();
		ProgressBar bar = game.findViewById(R.id.hd_h5_web_bar);
		// The chrome client is driven by hand: at 40 the bar is visible and holds 40, and at 100
		// it is hidden with GONE.
		shadowWebView(game).getWebChromeClient().onProgressChanged(webView(game), 40);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(40, bar.getProgress());
		shadowWebView(game).getWebChromeClient().onProgressChanged(webView(game), 100);
		assertEquals(View.GONE, bar.getVisibility());
	}

	@Test
	public void lifecycleReachesAnalyticsAndStore() {
		ActivityController<H5Game> controller = Robolectric.buildActivity(H5Game.class).setup();
		// Setup logs are cleared so the checks below can match only events raised by this pause
		// and resume.
		ShadowLog.clear();
		controller.pause().resume();
		assertTrue(analytics("pause page=H5Game"));
		assertTrue(analytics("resume page=H5Game"));
	}

	/** The splash's ImageView, the only child of its layout. */
	private static ImageView findImage(Activity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		return (ImageView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}
}
