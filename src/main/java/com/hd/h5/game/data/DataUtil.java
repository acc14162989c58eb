/*
 * Static lifecycle and event hooks that the host app forwards into. Each hook logs its own name.
 * The application-create, resume, pause, register and purchase hooks also call Jrtt, but only
 * while the config flag jrtt_enable is true. The flag is read through ConfigTool on every call, so
 * the first call loads the shared config. applicationOnCreate is the only hook that calls
 * Jrtt.init; the other hooks only log.
 */
package com.hd.h5.game.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.hd.h5.game.tools.ConfigTool;

import java.util.Map;

public class DataUtil {

    public static final String TAG = "DataUtil";

    public static void applicationOnCreate(Context context) {
        Log.i(TAG, "=========applicationOnCreate===========");
        // 今日头条
        if (ConfigTool.instance(context).getBoolean("jrtt_enable")) Jrtt.init(context);
    }

    public static void onCreate(Activity activity) {
        Log.i(TAG, "=========onCreate===========");
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "=========onResume===========");
        // 今日头条
        if (ConfigTool.instance(activity).getBoolean("jrtt_enable")) Jrtt.onResume(activity);
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "=========onPause===========");
        // 今日头条
        if (ConfigTool.instance(activity).getBoolean("jrtt_enable")) Jrtt.onPause(activity);
    }

    public static void onStop(Activity activity) {
        Log.i(TAG, "=========onStop===========");
    }

    public static void onStart(Activity activity) {
        Log.i(TAG, "=========onStart===========");
    }

    public static void onRestart(Activity activity) {
        Log.i(TAG, "=========onRestart===========");
    }

    public static void onDestroy(Activity activity) {
        Log.i(TAG, "=========onDestroy===========");
    }

    public static void onNewIntent(Activity activity) {
        Log.i(TAG, "=========onNewIntent===========");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "=========onActivityResult===========");
    }

    public static void setRegister(Activity activity, Map<String, String> param) {
        Log.i(TAG, "=========setRegister===========");
        // 今日头条
        if (ConfigTool.instance(activity).getBoolean("jrtt_enable")) Jrtt.setRegister(activity, param.get("userid"));
    }

    public static void setRoleInfo(Activity activity, Map<String, String> param) {
        Log.i(TAG, "=========setRoleInfo===========");
    }

    public static void exitGame(Activity activity, Map<String, String> param) {
        Log.i(TAG, "=========exitGame===========");
    }

    public static void setPurchase(Context context, Map<String, String> param) {
        Log.i(TAG, "=========setPurchase===========");
        // 今日头条
        if (ConfigTool.instance(context).getBoolean("jrtt_enable")) Jrtt.setPurchase(Integer.parseInt(param.get("amount")));
    }
}
