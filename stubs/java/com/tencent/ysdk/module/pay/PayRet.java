// Stand-in for the YSDK app-store SDK (not served by any registry): a recharge result.
package com.tencent.ysdk.module.pay;

public class PayRet {
    /** 0 when the store answered; otherwise flag says why not. */
    public int ret;
    public int flag;
    /** 0 paid, 1 not paid (cancelled), 2 bad parameters, -1 unknown. */
    public int payState;
}
