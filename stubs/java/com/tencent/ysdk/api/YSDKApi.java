// Stand-in for the YSDK app-store SDK (com.tencent.ysdk, not served by any registry). Sign-in and
// billing are not rebuilt: login() signs the user in on the chosen platform at once and keeps a
// login record in memory; onResume re-reports a kept record like the store's silent login;
// recharge() answers unpaid unless a test's own call to setPaid(true) says otherwise. Results reach
// the listeners later on the main thread, as from the real store.
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.UUID;

public class YSDKApi {
    private static final String TAG = "ysdk";
    private static UserListener userListener;
    private static UserLoginRet record;
    private static int nextLoginFlag = 0;
    private static boolean tokenExpired = false;
    private static boolean paid = false;

    public static void setBuglyListener(BuglyListener listener) {
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void onCreate(Activity activity) {
        Log.i(TAG, "onCreate " + activity.getClass().getSimpleName());
    }

    public static void handleIntent(Intent intent) {
        Log.i(TAG, "handleIntent " + intent);
    }

    /** A kept login is reported again, or as expired (flag 3100) once expireToken() was called. */
    public static void onResume(Activity activity) {
        if (record != null) {
            UserLoginRet ret = copy(record);
            if (tokenExpired) {
                ret.flag = 3100;
                record = null;
                tokenExpired = false;
            }
            notifyLogin(ret);
        }
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void login(ePlatform platform) {
        UserLoginRet ret = new UserLoginRet();
        ret.flag = nextLoginFlag;
        nextLoginFlag = 0;
        if (ret.flag == 0) {
            ret.platform = platform.val();
            ret.open_id = platform.name().toLowerCase() + "_" + UUID.randomUUID().toString().substring(0, 8);
            ret.pf = "desktop_m_" + platform.name().toLowerCase();
            ret.pf_key = UUID.randomUUID().toString();
            ret.access_token = UUID.randomUUID().toString();
            ret.pay_token = UUID.randomUUID().toString();
            record = copy(ret);
        }
        notifyLogin(ret);
    }

    /** Fills ret from the kept login and answers its platform, or 0 when nobody is signed in. */
    public static int getLoginRecord(UserLoginRet ret) {
        if (record == null) {
            return ePlatform.None.val();
        }
        copyInto(record, ret);
        return record.platform;
    }

    public static void logout() {
        record = null;
    }

    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData,
            String ysdkExt, final PayListener listener) {
        Log.i(TAG, "recharge zone=" + zoneId + " value=" + saveValue + " order=" + ysdkExt + " paid=" + paid);
        final PayRet ret = new PayRet();
        if (record == null) {
            ret.ret = 1;
            ret.flag = 3100;
        } else {
            ret.payState = paid ? 0 : 1;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.OnPayNotify(ret);
            }
        });
    }

    /** Test hook: the next login() fails with this flag (for example 1001 or 2000). */
    public static void setLoginFlag(int flag) {
        nextLoginFlag = flag;
    }

    /** Test hook: the kept login's token expires; the next onResume reports flag 3100. */
    public static void expireToken() {
        tokenExpired = true;
    }

    /** Test hook: whether recharge() answers paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    private static UserLoginRet copy(UserLoginRet from) {
        UserLoginRet ret = new UserLoginRet();
        copyInto(from, ret);
        return ret;
    }

    private static void copyInto(UserLoginRet from, UserLoginRet to) {
        to.flag = from.flag;
        to.platform = from.platform;
        to.open_id = from.open_id;
        to.pf = from.pf;
        to.pf_key = from.pf_key;
        to.access_token = from.access_token;
        to.pay_token = from.pay_token;
    }

    private static void notifyLogin(final UserLoginRet ret) {
        Log.i(TAG, "login flag=" + ret.flag + " open_id=" + ret.open_id);
        post(new Runnable() {
            @Override
            public void run() {
                if (userListener != null) {
                    userListener.OnLoginNotify(ret);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
