/*
 * Static helpers for the game shell: orientation from ConfigTool's portrait flag, resource ids by
 * name, blocking dialogs, system downloads, window screenshots, byte-size text and package-config
 * reads. Only download keeps state: it records each enqueued id in the xdsdk_info preferences so a
 * later completion broadcast can be matched to it.
 */
package com.hd.h5.game.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.URLUtil;


import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

public class Tool {

	/**
	 * 按 hd_h5_config 的 portrait 设置横竖屏
	 */
	public static void setScreenOrientation(Activity activity) {
		// A missing or false portrait flag falls through to landscape.
		if (ConfigTool.instance(activity).getBoolean("portrait")) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	public static int getResId(Context context, String name) {
		// getIdentifier returns 0 when no resource of that name and type exists, so callers should
		// check for 0 before using the id.
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	public static int getLayoutId(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	/**
	 * type 0：确定/取消；type 1：只有确定。确定后离开游戏
	 */
	public static void showCommonDialog(final Activity activity, String msg, int type) {
		// Both dialog types finish the activity on 确定; the optional 取消 has a null listener and
		// only dismisses. setCancelable(false) stops back or outside taps from closing it.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(msg).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				});
		if (type == 0) {
			builder.setNegativeButton("取消", null);
		}
		builder.show();
	}

	/**
	 * The caller owns the returned dialog and must dismiss it, because it cannot be cancelled.
	 */
	public static Dialog showLoading(Activity activity) {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage("加载中...");
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	/**
	 * 交给系统下载管理器下载，下载id保存在 xdsdk_info 中，H5Receiver 下载完成后据此安装
	 */
	public static void download(Context context, String url) {
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// The name is guessed from the URL, so a link ending in /files/update.apk is saved as
		// update.apk in the app's external Downloads folder.
		request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS,
				URLUtil.guessFileName(url, null, null));
		long id = manager.enqueue(request);
		// The key is the id as decimal text, so a receiver can look up a completed id with
		// String.valueOf. commit writes it before enqueue's caller continues.
		context.getSharedPreferences("xdsdk_info", Context.MODE_PRIVATE).edit()
				.putLong(String.valueOf(id), id).commit();
	}

	/**
	 * 把 view 所在窗口画成图片，保存到应用的图片目录
	 */
	public static void GetandSaveCurrentImage(Activity activity, View view) {
		// Drawing the root view captures the whole window, not just the given view.
		View root = view.getRootView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// Falls back to internal storage when external storage is unavailable.
		if (dir == null) {
			dir = activity.getFilesDir();
		}
		dir.mkdirs();
		File file = new File(dir, "hd_h5_account_" + System.currentTimeMillis() + ".png");
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
			LogUtils.i(Constants.LOG_LEVEL_TOP, "截图已保存>>>" + file.getAbsolutePath());
		} catch (Exception e) {
			LogUtils.e(Constants.LOG_LEVEL_TOP, "截图保存失败>>>" + e.getMessage());
		}
	}

	/**
	 * 字节数转成 B / KB / MB 文本
	 */
	public static String getSize(int size) {
		// The thresholds are checked from largest down. For example, 49152 bytes is 48.00KB,
		// 1048576 bytes is 1.00MB and 1023 bytes is 1023B. Locale.US keeps the decimal point a
		// dot.
		if (size >= 1024 * 1024) {
			return String.format(Locale.US, "%.2fMB", size / 1024f / 1024f);
		}
		if (size >= 1024) {
			return String.format(Locale.US, "%.2fKB", size / 1024f);
		}
		return size + "B";
	}

	public static int getConfigId(Context context, String key) {
		return MetaConfig.instance(context).getInt(key);
	}

	public static String getConfigKey(Context context, String key) {
		return MetaConfig.instance(context).getString(key);
	}
}
