/*
 * Hosts the H5 game in a WebView, and builds that WebView only after the XDSdk reports a
 * successful init. onCreate shows a loading dialog and starts the SDK with this activity as both
 * its init and its user listener. The SDK's callback posts INIT_SUCCESS or INIT_FAIL to the
 * handler, which closes the dialog and then either builds and loads the WebView or shows an exit
 * dialog. Lifecycle events are forwarded to DataUtil and XDSdk in that order. Login and logout
 * events are passed on to the page through InterTool.
 */
package com.hd.h5.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.hd.h5.game.data.DataUtil;
import com.hd.h5.game.listener.MyDownLoadListener;
import com.hd.h5.game.tools.ConfigTool;
import com.hd.h5.game.tools.Constants;
import com.hd.h5.game.tools.InterTool;
import com.hd.h5.game.tools.ToastTool;
import com.hd.h5.game.tools.Tool;
import com.hd.h5game.R;
import com.rallator.sdk.XDSdk;
import com.rallator.sdk.impl.LoginImpl;
import com.rallator.sdk.inter.InitCallBackListener;
import com.rallator.sdk.inter.UserCallBackListener;

@SuppressLint({ "HandlerLeak", "SetJavaScriptEnabled" })
public class H5Game extends Activity implements InitCallBackListener,UserCallBackListener{
	
	/** WebView*/
	private WebView webview;
	
	// Assigned by showProgressBar and dismissed directly by closeProgressBar, so closeProgressBar
	// must only run after showProgressBar.
	public static Dialog progressDialog;
	
	// Assigned only in initView, so setBar must not run before the WebView has been built.
	private static ProgressBar bar;
	
	public SharedPreferences sharedPreferences;
	
	// Points at the most recently created H5Game; it is set in onCreate and never cleared in this
	// class.
	public static H5Game platform = null;
	
	// A Handler built without a Looper binds to the constructing thread, here the UI thread, so
	// initView and the exit dialog run there whatever thread the SDK callback came from.
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The loading dialog is closed before the WebView is built and loaded.
			case Constants.INIT_SUCCESS:
				closeProgressBar();
				initView();
				break;
			case Constants.INIT_FAIL:
				closeProgressBar();
				// The failure text arrives under the "erro_msg" key that callback puts in the
				// message bundle.
				Bundle bundleErro = msg.getData();
				String erro_msg = bundleErro.getString("erro_msg");
				// Type 1 marks the init-failure exit, unlike type 0, which onKeyDown uses for the
				// Back key.
				doExit(erro_msg, 1);
				break;
			default:
				break;
			}
		}
	};
	
	@SuppressWarnings("unused")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hd_h5_web);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		Tool.setScreenOrientation(this);
		
		// DataUtil and then XDSdk get onCreate before initSdk, matching the order of every other
		// lifecycle hook.
		DataUtil.onCreate(this);
		XDSdk.getInstance(H5Game.this).onCreate(this);
		
		// This is the same "xdsdk_info" file that H5Receiver reads when it matches finished
		// download ids.
		sharedPreferences = this.getSharedPreferences("xdsdk_info", MODE_PRIVATE);
		
		platform = this;
		
		// This runs last, so platform and the SDK onCreate are already set when the SDK's callback
		// arrives.
		initSdk();
	}
	/**
	 * 初始化SDK
	 */
	private void initSdk(){
		// The dialog must exist before the SDK can answer, because both handler branches dismiss
		// it.
		showProgressBar();
		
		// This activity is passed as the InitCallBackListener, so the result comes back through
		// callback(code, msg).
		XDSdk.getInstance(H5Game.this).initSdk(this, this);
		
		// Registers this activity for onLoginSuccess, onLoginFailed and onLogout.
		XDSdk.getInstance(H5Game.this).setUserListener(this, this);
	}

	@SuppressLint("NewApi") 
	public void initView(){
		
		// The view ids are looked up by resource name through Tool.getResId rather than through R
		// constants.
		webview = findViewById(Tool.getResId(H5Game.this, "hd_h5_webview"));
		bar = findViewById(Tool.getResId(H5Game.this, "hd_h5_web_bar"));
		
		WebSettings webSetting = webview.getSettings();
		webSetting.setDefaultTextEncodingName("UTF-8");
		// 设置支持javascript脚本
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		// JavaScript is needed for the page's calls into WebJSAppInterface; onStop and onResume
		// later switch it off and on.
		webSetting.setJavaScriptEnabled(true);
		webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSetting.setDomStorageEnabled(true);
		webSetting.setAllowFileAccess(true);
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSetting.setSupportZoom(true);
		webSetting.setBuiltInZoomControls(true);
		webSetting.setUseWideViewPort(true);
		// 不支持多窗口
		webSetting.setSupportMultipleWindows(false);
		// 缩放至屏幕的大小
		webSetting.setLoadWithOverviewMode(true);
		
		//----------------start set cache url-----------------------
		webSetting.setAllowContentAccess(true);
        
        // The app cache, database and DOM storage let the game keep local state between launches,
        // under the directories set below.
        webSetting.setAppCacheEnabled(true);
        
        webSetting.setDatabaseEnabled(true);
        
        webSetting.setDomStorageEnabled(true);
        
        webSetting.setMediaPlaybackRequiresUserGesture(false);
        
        webSetting.setGeolocationEnabled(true);
        // Local file access stays on, but file: pages cannot read other files or cross-origin
        // content.
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        
        // Long.MAX_VALUE places no size limit of its own on the app cache.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        //Sets the path to the HTML5 App Cache files.
        webSetting.setAppCachePath(this.getDir("appcache", 0).getPath());
        //Sets the path to the database.
        webSetting.setDatabasePath(this.getDir("databases", 0).getPath());
        //Sets the path to the geolocation database.
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
        
        //Sets whether plugins should be enabled.
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        //---------------end set cache url---------------------------------------
        
		webview.setWebViewClient(new MyWebClient(H5Game.this));
		webview.setWebChromeClient(new MyChromeClient(H5Game.this));
		// Downloads started by the page go to MyDownLoadListener.
		webview.setDownloadListener(new MyDownLoadListener(H5Game.this));

		Log.i("userAgent>>>>>", WebSettings.getDefaultUserAgent(H5Game.this));
		// For example, a default agent of "Mozilla/5.0 ..." becomes "Mozilla/5.0 .../AndroidBox",
		// the same name under which the JS bridge is registered.
		webSetting.setUserAgentString(WebSettings.getDefaultUserAgent(H5Game.this) + "/" + "AndroidBox");
		// 允许cookie
		CookieSyncManager.createInstance(H5Game.this);
		CookieManager cookieManager = CookieManager.getInstance();
		// Third-party cookies need a per-WebView switch from API 21 onward; older versions only
		// get the global accept flag.
		if (Build.VERSION.SDK_INT >= 21) {
			cookieManager.setAcceptThirdPartyCookies(webview, true);
		}else{
			cookieManager.setAcceptCookie(true);
		}
		CookieSyncManager.getInstance().sync();
		
		// The page reaches H5GameMutually as window.AndroidBox.
		webview.addJavascriptInterface(new WebJSAppInterface(H5Game.this, webview), "AndroidBox");

		// The start page comes from the "entrance_url" config key, read only once the SDK init has
		// succeeded.
		String url = ConfigTool.instance(H5Game.this).getString("entrance_url");
		webview.loadUrl(url);
	}
    
	@Override
	protected void onRestart() {
		super.onRestart();
		DataUtil.onRestart(H5Game.this);
		XDSdk.getInstance(H5Game.this).onRestart(H5Game.this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		DataUtil.onNewIntent(H5Game.this);
		XDSdk.getInstance(H5Game.this).onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		DataUtil.onPause(H5Game.this);
		XDSdk.getInstance(H5Game.this).onPause(H5Game.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		DataUtil.onResume(H5Game.this);
		XDSdk.getInstance(H5Game.this).onResume(H5Game.this);
		// webview stays null until a successful init, so these hooks check for it.
		if(webview != null){
			webview.getSettings().setJavaScriptEnabled(true);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		DataUtil.onStop(H5Game.this);
		XDSdk.getInstance(H5Game.this).onStop(H5Game.this);
		if(webview != null){
			// JavaScript is switched off while the activity is stopped and switched back on in
			// onResume.
			webview.getSettings().setJavaScriptEnabled(false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DataUtil.onDestroy(H5Game.this);
		XDSdk.getInstance(H5Game.this).onDestroy(H5Game.this);
		// Drops pending INIT messages, so a late SDK result cannot build views on a destroyed
		// activity.
		handler.removeCallbacksAndMessages(null);
		
		// The WebView is hidden and emptied of child views before destroy releases it.
		if (webview != null) {
			webview.setVisibility(View.GONE);
			webview.removeAllViews();
			webview.destroy();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DataUtil.onActivityResult(H5Game.this,requestCode, resultCode, data);
		XDSdk.getInstance(H5Game.this).onActivityResult(H5Game.this, requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is not passed to super; it opens the exit confirmation, and handled stays false.
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doExit("确定要退出游戏吗？", 0);
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private void doExit(String msg, int type) {
		Tool.showCommonDialog(this, msg, type);
	}
	
	private void showProgressBar(){
		progressDialog = Tool.showLoading(H5Game.this);
	}
	
	public void closeProgressBar(){
		progressDialog.dismiss();
	}

	// For example, p = 100 hides the bar and p = 50 shows it; the progress value is set either
	// way.
	protected void setBar(int p) {
		if (p > 99) {
			bar.setVisibility(View.GONE);
		} else {
			bar.setVisibility(View.VISIBLE);
		}
		bar.setProgress(p);
	}
	
	@Override
	public void callback(int code, String msg) {
		// Only code 1 counts as success; any other code is treated as a failure carrying msg.
		if(code == 1){
			handler.sendEmptyMessage(Constants.INIT_SUCCESS);
		}else{
			Message mes=new Message();
			Bundle data = new Bundle();
			mes.what=Constants.INIT_FAIL;
			data.putString("erro_msg", msg);
			mes.setData(data);
			handler.sendMessage(mes);
		}
	}
	
	@Override
	public void onLoginSuccess(int uid, int tstamp, String sign, String username, String password) {
		// Hands the login result to the page through InterTool.
		InterTool.getInstance(H5Game.this).postUserDataToJs(uid, tstamp, sign, username, password, webview);
	}
	
	@Override
	public void onLoginFailed(String reason) {
		ToastTool.showToast(H5Game.this, reason, 3000);
		// After a 3000 ms toast with the reason, the login flow starts again.
		LoginImpl.getInstance(H5Game.this).doLogin();
	}

	@Override
	public void onLogout() {
		// Tells the page through InterTool that the account is being switched.
		InterTool.getInstance(H5Game.this).switchAccountToJs(webview);
	}
}
