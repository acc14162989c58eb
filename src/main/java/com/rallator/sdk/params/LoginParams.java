/*
 * Mutable holder for the values a login check needs. It has the channel ID, game key, device
 * identifiers and SDK version also found in initialization, plus a debug flag and the user ID,
 * token and account type from the channel side. Every getter and setter only reads or writes its
 * public field, so callers may use the fields directly.
 */
package com.rallator.sdk.params;

public class LoginParams {

	public int channel_ad_id;
	public String random_id;
	public String imei;
	public String mac;
	public String sdk_version;


	/**
	 * Starts as false until setDebug changes it.
	 */
	public boolean debug;
	/**
	 * All three start as null until their setters or direct writes fill them.
	 */
	public String sdkUserId,sdkUserToken,accountType;

	public String getSdkUserId() {
		return sdkUserId;
	}

	public void setSdkUserId(String sdkUserId) {
		this.sdkUserId = sdkUserId;
	}

	public String getSdkUserToken() {
		return sdkUserToken;
	}

	public void setSdkUserToken(String sdkUserToken) {
		this.sdkUserToken = sdkUserToken;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public int getChannel_ad_id() {
		return channel_ad_id;
	}

	public String getRandom_id() {
		return random_id;
	}

	public String getImei() {
		return imei;
	}

	public String getMac() {
		return mac;
	}

	public String getSdk_version() {
		return sdk_version;
	}

	public void setSdk_version(String sdk_version) {
		this.sdk_version = sdk_version;
	}

	public void setChannel_ad_id(int channel_ad_id) {
		this.channel_ad_id = channel_ad_id;
	}

	public void setRandom_id(String random_id) {
		this.random_id = random_id;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}
}
