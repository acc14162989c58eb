/*
 * Mutable holder for the values sent when the SDK starts up: a channel ID, a game key, device
 * identifiers, device and network details, and version strings. Callers can fill it through the
 * public fields directly or through the setters, which only assign and check nothing. toString
 * joins every field into one bracketed line for logging.
 */
package com.rallator.sdk.params;

/**
 * sdk初始化 参数
 */
public class InitParams {
	/**
	 * 渠道参数ID
	 */
	public int channel_ad_id;
	/**
	 * 游戏KEY
	 */
	public String random_id;
	/**
	 * 设备编码
	 */
	public String imei;
	/**
	 * MAC地址
	 */
	public String mac;
	/**
	 * 牌子 品牌 大米 三星
	 */
	public String brand;
	/**
	 * 型号 MI3 SGS3
	 */
	public String model;
	/**
	 * 联网类型 4G wifi
	 */
	public String net_type;
	/**
	 * 游戏版本 1.0
	 */
	public String game_version;
	/**
	 * 渠道SDK版本 1.0
	 */
	public String sdk_version;
	/**
	 * 操作系统版本
	 */
	public String os_version;

	@Override
	public String toString() {
		// A field that was never set prints as the text null, and channel_ad_id prints as 0, so
		// missing values show up in the output.
		return "InitParams [channel_ad_id=" + channel_ad_id + ", random_id="
				+ random_id + ", imei=" + imei + ", mac=" + mac + ", brand="
				+ brand + ", model=" + model + ", net_type=" + net_type
				+ ", game_version=" + game_version + ", sdk_version="
				+ sdk_version + ", os_version=" + os_version + "]";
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

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setNet_type(String net_type) {
		this.net_type = net_type;
	}

	public void setGame_version(String game_version) {
		this.game_version = game_version;
	}

	public void setSdk_version(String sdk_version) {
		this.sdk_version = sdk_version;
	}

	public void setOs_version(String os_version) {
		this.os_version = os_version;
	}

}
