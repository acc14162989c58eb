// Stand-in for the YSDK app-store SDK (not served by any registry): crash-report extras.
package com.tencent.ysdk.module.bugly;

public interface BuglyListener {
    byte[] OnCrashExtDataNotify();

    String OnCrashExtMessageNotify();
}
