/*
 * Role details supplied by the game. Unlike PaymentInfo, it keeps serverId and roleLevel as ints
 * and is not Serializable.
 */
package com.rallator.sdk.bean;

/**
 * 游戏角色信息
 */
public class RoleInfo {

	/**
	 * roleId is a string, so non-numeric ids are kept as given.
	 */
	private String roleId;
	private int serverId;
	private String serverName;
	private String gameRole;
	private int roleLevel;

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public int getServerId() {
		return serverId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getGameRole() {
		return gameRole;
	}

	public void setGameRole(String gameRole) {
		this.gameRole = gameRole;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	/**
	 * Prints every field, which is useful for logging the role passed in.
	 */
	@Override
	public String toString() {
		return "RoleInfo [roleId=" + roleId + ", serverId=" + serverId + ", serverName=" + serverName
				+ ", gameRole=" + gameRole + ", roleLevel=" + roleLevel + "]";
	}
}
