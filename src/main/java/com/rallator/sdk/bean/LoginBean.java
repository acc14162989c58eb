/*
 * Login response body whose data field carries the returned user id, sign, timestamp and token.
 */
package com.rallator.sdk.bean;

/**
 * 
 * 功能：sdk接口登录返回实体类
 * 类名：LoginBean
 *
 */
public class LoginBean extends BaseBean {

	/**
	 * 
	 * 功能：data实体类
	 * 类名：LoginData
	 *
	 */
	public class LoginData {
		public int userid;
		public String sign;
		public int tstamp;
		public String token;
	}

	public LoginData data;
}
