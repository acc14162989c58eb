/*
 * Common reply fields. PayActivity treats errno 1 as success.
 */
package com.rallator.sdk.bean;

/**
 * 
 * 功能：sdk接口返回实体基类
 * 类名：BaseBean
 *
 */
public class BaseBean {
	public int errno;
	public String msg;
}
