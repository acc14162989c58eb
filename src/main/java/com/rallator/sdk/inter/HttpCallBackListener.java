/*
 * HttpTool posts onHttpStart first, then exactly one of success or error.
 */
package com.rallator.sdk.inter;

/**
 * http请求回调接口，三个方法都在主线程回调
 */
public interface HttpCallBackListener {
	void onHttpStart(int requestCode);

	void onHttpSuccess(int requestCode, String data);

	void onHttpError(int requestCode, String msg);
}
