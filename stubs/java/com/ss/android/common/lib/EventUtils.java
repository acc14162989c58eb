// Stand-in for the analytics SDK (com.ss.android.common, not served by any registry): game events,
// recorded through TeaAgent.
package com.ss.android.common.lib;

import com.ss.android.common.applog.TeaAgent;

public class EventUtils {

    /**
     * Nothing is reported to the analytics service here; each call only writes one log line.
     */
    public static void setRegister(String method, boolean isSuccess) {
        TeaAgent.record("register", "method=" + method + " is_success=" + isSuccess);
    }

    public static void setPurchase(String contentType, String contentName, String contentId, int contentNumber,
            String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        TeaAgent.record("purchase", "content_type=" + contentType + " content_name=" + contentName
                + " content_id=" + contentId + " content_number=" + contentNumber
                + " payment_channel=" + paymentChannel + " currency=" + currency
                + " is_success=" + isSuccess + " currency_amount=" + currencyAmount);
    }
}
