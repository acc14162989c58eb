/*
 * Handles WebView download requests. It shows a long toast, passes the URL to Tool.download and
 * logs the call at the top log level. The mime type, size and headers it receives are not used.
 */
package com.hd.h5.game.listener;

import android.content.Context;
import android.webkit.DownloadListener;
import android.widget.Toast;

import com.hd.h5.game.tools.Constants;
import com.hd.h5.game.tools.LogUtils;
import com.hd.h5.game.tools.Tool;

public class MyDownLoadListener implements DownloadListener {

	private Context context;

	public MyDownLoadListener(Context context) {
		// The context is kept for the toast and for the download call.
		this.context = context;
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		Toast.makeText(context, "任务开始下载，可到手机的“下载管理”中查看任务!", Toast.LENGTH_LONG).show();
		// 调用系统默认下载器进行下载
		Tool.download(context, url);
		LogUtils.i(Constants.LOG_LEVEL_TOP, "调用手机系统下载方法>>>>>>>onDownloadStart()");
	}

}
