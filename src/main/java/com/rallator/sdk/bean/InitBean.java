/*
 * SDK init reply. The data object holds service URLs, contact numbers and update fields; its
 * update keys match the JSON the bridge's update action receives.
 */
package com.rallator.sdk.bean;

/**
 * 
 * 功能：sdk初始化返回实体类
 * 类名：InitBean
 *
 */
public class InitBean extends BaseBean {

	public class InitData {
		public String recommend_game_url;
		public String tel;
		public String qq;
		public String platform_service_qq;
		public String gift_url;
		public String activity_url;
		public String bbs_url;
		public String service_center_url;
		public String agreement_url;
		public String message_center_url;
		public String last_message_url;
		public int update;
		public int update_version;
		public String update_notice;
		public String update_url;
	}

	public InitData data;
}
