// Stand-in for the analytics SDK (com.ss.android.common, not served by any registry). Nothing is
// sent anywhere: each event is recorded as a log line under the tag "tea", as "event key=value ...".
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

public class TeaAgent {
    public static final String TAG = "tea";

    public static void init(TeaConfig config) {
        record("init", "app_name=" + config.appName + " channel=" + config.channel + " aid=" + config.aid);
    }

    public static void onResume(Context context) {
        record("resume", "page=" + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        record("pause", "page=" + context.getClass().getSimpleName());
    }

    public static void record(String event, String values) {
        Log.i(TAG, event + " " + values);
    }
}
