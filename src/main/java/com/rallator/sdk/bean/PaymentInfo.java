/*
 * Order details passed to PayActivity as the Intent extra "payment_info", which is why the class
 * is Serializable.
 */
package com.rallator.sdk.bean;

import java.io.Serializable;

/**
 * 支付信息
 */
public class PaymentInfo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable while fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * PayActivity sends amount as String.valueOf(int), so it is a whole number.
	 */
	private int amount;
	/**
	 * count, ratio, itemName, roleLevel and serverName have setters but no getters, so outside
	 * code only sees them through toString.
	 */
	private int count;
	private int ratio;
	private String extraInfo;
	private String gameRole;
	private String itemName;
	private String roleLevel;
	/**
	 * serverId is text here, while RoleInfo stores it as an int.
	 */
	private String serverId;
	private String serverName;

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public String getGameRole() {
		return gameRole;
	}

	public void setGameRole(String gameRole) {
		this.gameRole = gameRole;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	@Override
	public String toString() {
		return "PaymentInfo [amount=" + amount + ", count=" + count + ", ratio=" + ratio
				+ ", extraInfo=" + extraInfo + ", gameRole=" + gameRole + ", itemName=" + itemName
				+ ", roleLevel=" + roleLevel + ", serverId=" + serverId + ", serverName=" + serverName + "]";
	}
}
