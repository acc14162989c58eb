/*
 * Passes each loading-progress change (0 to 100) to the owning H5Game's progress bar through
 * setBar, after the default handling.
 */
package com.hd.h5.game;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 页面加载进度显示在 H5Game 的进度条上
 */
public class MyChromeClient extends WebChromeClient {

	private H5Game game;

	public MyChromeClient(H5Game game) {
		this.game = game;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		game.setBar(newProgress);
	}
}
