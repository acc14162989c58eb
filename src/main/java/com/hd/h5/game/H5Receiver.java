/*
 * Reacts to a download broadcast by installing the downloaded APK, but only for download ids that
 * were saved earlier in "xdsdk_info" under their own string form. It reads the file's local URI
 * from DownloadManager, starts an ACTION_VIEW intent with the APK MIME type, and then deletes the
 * saved id. Any error is caught and logged.
 */
package com.hd.h5.game;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import com.hd.h5.game.tools.Constants;
import com.hd.h5.game.tools.LogUtils;

public class H5Receiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// The default is -1 when the broadcast has no id.
			long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			SharedPreferences sPreferences = context.getSharedPreferences("xdsdk_info", Context.MODE_PRIVATE);
			// The default of 0 makes unknown ids fail the match; for example, id 42 matches only
			// if key "42" holds 42.
			long savedId = sPreferences.getLong(String.valueOf(downloadId), 0);
			if (savedId == downloadId) {
				DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
				Intent install = new Intent(Intent.ACTION_VIEW);
				DownloadManager.Query query = new DownloadManager.Query().setFilterById(savedId);
				Cursor c = dManager.query(query);
				c.moveToFirst();
				String path = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
				c.close();
				install.setDataAndType(Uri.parse(path), "application/vnd.android.package-archive");
				// A receiver context is not an activity, so the intent needs a new task.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(install);
				
				SharedPreferences.Editor editor = sPreferences.edit();
				// Removing the key stops a later broadcast for the same id from starting the
				// installer again.
				editor.remove(String.valueOf(savedId));
				editor.commit();
			}
		} catch (Exception e) {
			LogUtils.w(Constants.LOG_LEVEL_TOP, "sq_h5_receiver:open apk error>>>>>>>>>");
		}
	}
}
