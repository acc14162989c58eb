package com.rallator.sdk.inter;

/**
 * 初始化回调接口，code 为 1 表示成功，其他为失败原因
 */
public interface InitCallBackListener {
	void callback(int code, String msg);
}
