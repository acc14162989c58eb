/*
 * Mutable holder for a platform-currency payment request. Every field is a String, including
 * money, and starts as null. Each setter only assigns its field.
 */
package com.rallator.sdk.params;

/**
 * 平台币提交的参数
 */
public class UnionPayParams {
	public String  server_id, token, money,role_name,extra_info;
	public String pay_type;

	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}

	public void setExtra_info(String extra_info) {
		this.extra_info = extra_info;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

}
