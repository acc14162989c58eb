// Stand-in for the YSDK app-store SDK (not served by any registry): a wake-up from another app.
package com.tencent.ysdk.module.user;

public class WakeupRet {
    public int flag;
}
