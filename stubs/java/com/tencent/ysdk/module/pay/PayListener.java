// Stand-in for the YSDK app-store SDK (not served by any registry): recharge results.
package com.tencent.ysdk.module.pay;

public interface PayListener {
    void OnPayNotify(PayRet ret);
}
