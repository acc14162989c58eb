/*
 * Thin wrapper over the TeaAgent analytics library. init builds its config from the jrtt_appname,
 * jrtt_channel and jrtt_appid keys. The resume and pause hooks pass activity visibility on, and
 * the register and purchase methods report events through EventUtils.
 */
package com.hd.h5.game.data;

import android.content.Context;
import android.util.Log;

import com.hd.h5.game.tools.ConfigTool;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;

public class Jrtt {

    public static final String TAG = "jrtt";

    public static void init(Context context) {
        Log.i(TAG, "=========init===========");
        // ConfigTool's defaults apply here, so a missing name or channel is passed as null and a
        // missing appid as 0.
        TeaAgent.init(TeaConfigBuilder.create(context)
                .setAppName(ConfigTool.instance(context).getString("jrtt_appname"))
                .setChannel(ConfigTool.instance(context).getString("jrtt_channel"))
                .setAid(ConfigTool.instance(context).getInt("jrtt_appid"))
                .createTeaConfig());
    }

    public static void onResume(Context context) {
        Log.i(TAG, "=========onResume===========");
        TeaAgent.onResume(context);
    }

    public static void onPause(Context context) {
        Log.i(TAG, "=========onPause===========");
        TeaAgent.onPause(context);
    }

    public static void setRegister(Context context, String userId) {
        Log.i(TAG, "=========setRegister===========");
        // Always reports "platform" with success true; the userId argument is not read.
        EventUtils.setRegister("platform", true);
    }

    public static void setPurchase(int currency_amount) {
        Log.i(TAG, "=========setPurchase===========" + String.valueOf(currency_amount));
        // Only the amount and the success flag vary. The other arguments are fixed as null or 1.
        EventUtils.setPurchase(null, null, null, 1, null, null, true, currency_amount);
    }
}
