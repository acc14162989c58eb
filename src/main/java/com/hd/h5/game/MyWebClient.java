/*
 * Keeps every link the page follows inside the same WebView by loading it there and reporting the
 * URL as handled.
 */
package com.hd.h5.game;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 页面内的链接都在游戏的 WebView 中打开
 */
public class MyWebClient extends WebViewClient {

	private H5Game game;

	public MyWebClient(H5Game game) {
		this.game = game;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
