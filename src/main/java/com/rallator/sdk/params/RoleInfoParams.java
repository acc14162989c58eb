/*
 * Parameters for uploading role info. The public snake_case fields, role_leve included, are the
 * names Gson would use unchanged as JSON keys.
 */
package com.rallator.sdk.params;

/**
 * 上传角色信息 参数
 */
public class RoleInfoParams {
	public String token;
	public String role_id;
	/**
	 * role_leve and server_id are ints, unlike the strings in PaymentInfo.
	 */
	public int role_leve;
	public String role_name;
	public int server_id;
	public String server_name;

	public void setToken(String token) {
		this.token = token;
	}

	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}

	public void setRole_leve(int role_leve) {
		this.role_leve = role_leve;
	}

	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}

	public void setServer_id(int server_id) {
		this.server_id = server_id;
	}

	public void setServer_name(String server_name) {
		this.server_name = server_name;
	}
}
