/*
 * Receives the exit result; Helper.showExitDialog sends code 6 with "exit game".
 */
package com.rallator.sdk.inter;

/**
 * 退出回调接口
 */
public interface ExitCallBackListener {
	void callback(int code, String msg);
}
