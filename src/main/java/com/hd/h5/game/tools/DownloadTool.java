/*
 * Downloads an APK over HTTP GET on a new thread into the app's files directory, reports progress
 * to the caller's Handler, then opens the package installer. On success, messages arrive in this
 * order: DOWNLOADING_FILE_MAX with the content length under "max", one DOWNLOADING per read chunk
 * with the running byte total under "pro", then DOWNLOAD_COMPLETE. A non-200 status or an
 * IOException sends DOWNLOAD_FAIL. The file name is the game name plus ".apk", and any earlier
 * copy is deleted before writing.
 */
package com.hd.h5.game.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rallator.sdk.tools.ApkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadTool {

    private Activity context;


    public DownloadTool(Activity context) {
        this.context = context;
    }


    public void downFile(final String httpUrl, final Handler handler) {
        // The work runs off the calling thread. Progress reaches the caller only through handler
        // messages, which are handled on the handler's own thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                URL url;
                File file = null;
                HttpURLConnection conn = null;
                InputStream inputStream = null;
                FileOutputStream fos = null;
                try {
                    url = new URL(httpUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    // Only the connect step gets a 5000 ms timeout.
                    conn.setConnectTimeout(5000);
                    int status = conn.getResponseCode();
                    // Any other status, including redirects and other 2xx codes, leaves file null,
                    // so DOWNLOAD_FAIL is sent.
                    if (status == 200) {

                        inputStream = conn.getInputStream();

                        if (inputStream != null) {
                            file = getFile();
                            // Removes a previous download at the same path before the new one is
                            // written.
                            delFile(file.getAbsolutePath());

                            fos = new FileOutputStream(file);

                            byte[] temp = new byte[1024];
                            int i = 0;
                            int j = 0;
                            // getContentLength gives -1 when the server sends no length, and that
                            // -1 is what the handler receives as "max".
                            int max = conn.getContentLength();
                            Message mesMax = new Message();
                            Bundle bdMax = new Bundle();
                            mesMax.what = Constants.DOWNLOADING_FILE_MAX;
                            bdMax.putInt("max", max);
                            mesMax.setData(bdMax);
                            handler.sendMessage(mesMax);
                            while ((i = inputStream.read(temp)) != -1) {
                                fos.write(temp, 0, i);
                                // j is the running total. Chunks of 1024, 1024 and 300 bytes send
                                // "pro" values of 1024, 2048 and 2348.
                                j += i;
                                Message mes = new Message();
                                Bundle bd = new Bundle();
                                mes.what = Constants.DOWNLOADING;
                                bd.putInt("pro", j);
                                mes.setData(bd);
                                handler.sendMessage(mes);
                            }
                            fos.close();
                            fos.flush();
                        }
                        inputStream.close();
                    }
                    // file is set only when the server answered 200 with a body
                    handler.sendEmptyMessage(file != null ? Constants.DOWNLOAD_COMPLETE : Constants.DOWNLOAD_FAIL);
                    if (file != null) {
                        // The installer is started from this worker thread, after
                        // DOWNLOAD_COMPLETE has been sent.
                        installApk(file);
                    }

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(Constants.DOWNLOAD_FAIL);
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(Constants.DOWNLOAD_FAIL);
                } finally {
                    // On the exception path the streams are released here. On success they are
                    // closed a second time, which these streams ignore.
                    try {
                        if (fos != null) fos.close();
                        if (inputStream != null) inputStream.close();
                    } catch (IOException e) {
                    }
                    if (conn != null) conn.disconnect();
                }
            }
        }).start();
    }


    public File getFile() {
        // The file sits in the app's private files directory.
        return new File(context.getFilesDir(), getApkFileName());
    }


    public String getApkFileName() {
        return ApkInfo.getGameName(context) + ".apk";
    }

    /**
     * 获取文件名
     *
     * @param url
     * @return
     */
    public String getFilePath(String url) {
        return url.substring(url.lastIndexOf("/"), url.length());
    }

    /**
     * 删除文件
     */
    public void delFile(String url) {
        File myFile = new File(url);
        if (myFile.exists()) {
            myFile.delete();
        }
    }


    public void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The file lives in private storage, so it is made readable to others before the
        // installer, running as another app, opens it.
        chmod(file.getAbsolutePath());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }


    public static void chmod(String path) {
        String cmd = "chmod 644 " + path;
        try {
            // exec starts the command without waiting for it to finish. Any failure to start it is
            // only printed.
            Runtime.getRuntime().exec(cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
