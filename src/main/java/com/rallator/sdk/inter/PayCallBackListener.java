/*
 * Callback that reports how a payment ended as one integer code.
 */
package com.rallator.sdk.inter;

/**
 * 支付回调接口，支付完成后返回的支付结果
 */
public interface PayCallBackListener {
	void callback(int notifyCode);
}
